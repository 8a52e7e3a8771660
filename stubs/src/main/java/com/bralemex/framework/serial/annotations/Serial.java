/*
 * Stand-in for the framework annotation com.bralemex.framework.serial.annotations.Serial: marks an
 * entity whose id BaseDAO generates on save.
 */
package com.bralemex.framework.serial.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Serial {
	SerialEnum type();

	enum SerialEnum {
		UUID
	}
}
