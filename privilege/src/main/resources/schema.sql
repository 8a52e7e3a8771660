-- Tables of the privilege module and their default rows; run at every start, so it changes nothing
-- that is already there.
CREATE TABLE IF NOT EXISTS t_user (
  f_user_id VARCHAR(32) NOT NULL PRIMARY KEY,
  f_name VARCHAR(64) NOT NULL UNIQUE,
  f_caption VARCHAR(128),
  f_password VARCHAR(128),
  f_group_id VARCHAR(32),
  f_mobile VARCHAR(32),
  f_email VARCHAR(128),
  f_reg_date DATETIME,
  f_status VARCHAR(8),
  f_desc VARCHAR(512)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_group (
  f_group_id VARCHAR(32) NOT NULL PRIMARY KEY,
  f_name VARCHAR(128),
  f_pid VARCHAR(32),
  f_path VARCHAR(1024)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_role (
  f_role_id VARCHAR(32) NOT NULL PRIMARY KEY,
  f_name VARCHAR(64),
  f_caption VARCHAR(128),
  f_desc VARCHAR(512)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_menu (
  f_menu_id VARCHAR(32) NOT NULL PRIMARY KEY,
  f_pid VARCHAR(32),
  f_name VARCHAR(128),
  f_url VARCHAR(512),
  f_is_folder VARCHAR(8),
  f_order INT NOT NULL DEFAULT 0,
  f_hidden INT NOT NULL DEFAULT 0,
  f_desc VARCHAR(512),
  f_is_system VARCHAR(8)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_operate (
  f_op_id VARCHAR(32) NOT NULL PRIMARY KEY,
  f_name VARCHAR(64),
  f_caption VARCHAR(128),
  f_type VARCHAR(8)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_user_role (
  f_user_id VARCHAR(32) NOT NULL,
  f_role_id VARCHAR(32) NOT NULL,
  PRIMARY KEY (f_user_id, f_role_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_group_role (
  f_group_id VARCHAR(32) NOT NULL,
  f_role_id VARCHAR(32) NOT NULL,
  PRIMARY KEY (f_group_id, f_role_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_menu_op (
  f_menu_id VARCHAR(32) NOT NULL,
  f_op_id VARCHAR(32) NOT NULL,
  PRIMARY KEY (f_menu_id, f_op_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_role_purview (
  f_role_id VARCHAR(32) NOT NULL,
  f_menu_id VARCHAR(32) NOT NULL,
  f_op_id VARCHAR(32) NOT NULL,
  PRIMARY KEY (f_role_id, f_menu_id, f_op_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_homepage (
  f_id VARCHAR(32) NOT NULL PRIMARY KEY,
  f_type VARCHAR(8),
  f_obj_id VARCHAR(32),
  f_url VARCHAR(512)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_org (
  f_id VARCHAR(32) NOT NULL PRIMARY KEY,
  f_org_code VARCHAR(64),
  f_pcode VARCHAR(64),
  f_type VARCHAR(8),
  f_name VARCHAR(128)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS t_user_org (
  f_user_id VARCHAR(32) NOT NULL,
  f_org_code VARCHAR(64) NOT NULL,
  f_type VARCHAR(8) NOT NULL,
  PRIMARY KEY (f_user_id, f_org_code, f_type)
) DEFAULT CHARSET=utf8mb4;

-- Default groups, roles and operation "1" (granted on system menus to every new role).
INSERT IGNORE INTO t_group (f_group_id, f_name, f_pid, f_path) VALUES ('g_admins', 'g_admins', NULL, 'g_admins');
INSERT IGNORE INTO t_group (f_group_id, f_name, f_pid, f_path) VALUES ('g_users', 'g_users', NULL, 'g_users');
INSERT IGNORE INTO t_role (f_role_id, f_name, f_caption, f_desc) VALUES ('admins', 'admins', '管理员', NULL);
INSERT IGNORE INTO t_role (f_role_id, f_name, f_caption, f_desc) VALUES ('users', 'users', '用户', NULL);
INSERT IGNORE INTO t_operate (f_op_id, f_name, f_caption, f_type) VALUES ('1', 'view', '查看', '0');
-- The administrator: password "admin", stored as EncryptMethod hashes it, salted with the name.
INSERT IGNORE INTO t_user (f_user_id, f_name, f_caption, f_password, f_group_id, f_reg_date, f_status)
  VALUES ('admin', 'admin', '管理员', 'd82494f05d6917ba02f7aaa29689ccb444bb73f20380876cb05d1f37537b7892', 'g_admins', NOW(), '1');
INSERT IGNORE INTO t_user_role (f_user_id, f_role_id) VALUES ('admin', 'admins');
