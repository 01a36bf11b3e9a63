-- // create NEST schema
-- The tables the MyBatis mappers (whistle/conf/MapperConfig.xml) read and write.
-- defect and defect_info keep the column order of the bulk load (COPY) of DefectXmlRegistryLogic.

CREATE TABLE sparrow_user (
  sparrow_user_id varchar(40) PRIMARY KEY,
  name varchar(40) NOT NULL,
  password varchar(128),
  salt varchar(64),
  email varchar(40),
  role_code varchar(1) NOT NULL DEFAULT '2',
  comments varchar(500),
  language varchar(2) NOT NULL DEFAULT 'en',
  expiration_date date,
  upd_code varchar(1) NOT NULL DEFAULT 'I',
  inserted_time timestamp NOT NULL DEFAULT now()
);

CREATE TABLE project_group (
  project_group_id serial PRIMARY KEY,
  name varchar(100) NOT NULL UNIQUE,
  description varchar(500),
  parent_id integer REFERENCES project_group ON DELETE SET NULL
);

CREATE TABLE checker_group (
  checker_group_id serial PRIMARY KEY,
  name varchar(100),
  language varchar(1)
);

CREATE TABLE extended_library (
  extended_library_id serial PRIMARY KEY,
  name varchar(100) NOT NULL,
  language varchar(1) NOT NULL,
  contents text
);

CREATE TABLE project (
  project_id serial PRIMARY KEY,
  name varchar(100) NOT NULL UNIQUE,
  language varchar(1) NOT NULL,
  defect_annotation_code varchar(1) NOT NULL DEFAULT 'I',
  comments varchar(500),
  manager varchar(40) REFERENCES sparrow_user ON UPDATE CASCADE,
  project_group_id integer REFERENCES project_group ON DELETE SET NULL,
  project_share_code varchar(1) NOT NULL DEFAULT 'g',
  max_scans integer,
  checker_group_id integer NOT NULL DEFAULT 0,
  extended_library_id integer NOT NULL DEFAULT 0,
  exclude_files text,
  exclude_function text,
  inserted_time timestamp NOT NULL DEFAULT now()
);

CREATE TABLE project_user (
  project_id integer REFERENCES project ON DELETE CASCADE,
  sparrow_user_id varchar(40) REFERENCES sparrow_user ON UPDATE CASCADE ON DELETE CASCADE,
  project_role_code varchar(1) NOT NULL DEFAULT '2',
  PRIMARY KEY (project_id, sparrow_user_id)
);

CREATE TABLE engine_server (
  engine_server_id serial PRIMARY KEY,
  ip varchar(100) NOT NULL,
  port integer NOT NULL,
  state_code varchar(1) NOT NULL DEFAULT '0'
);

CREATE TABLE scan (
  scan_id serial PRIMARY KEY,
  project_id integer NOT NULL REFERENCES project ON DELETE CASCADE,
  analysis_type_code varchar(1),
  incremental_data_flg varchar(1) NOT NULL DEFAULT 'N',
  started_time timestamp NOT NULL DEFAULT now(),
  ended_time timestamp,
  compiler_type varchar(100),
  compiler_name varchar(200),
  compiler_version varchar(100),
  execute varchar(1000),
  opt_dir varchar(1000),
  client_ip varchar(100),
  computer varchar(100),
  build_command varchar(4000),
  build_path varchar(4000),
  complex varchar(1),
  exhaustive varchar(1),
  progress varchar(20) NOT NULL DEFAULT '0',
  comments varchar(500),
  valid_flg varchar(1) NOT NULL DEFAULT 'Y',
  engine_server_id integer NOT NULL DEFAULT 0,
  extended_library_id integer NOT NULL DEFAULT 0,
  argument_string varchar(4000),
  sparrow_user_id varchar(40) REFERENCES sparrow_user ON UPDATE CASCADE ON DELETE SET NULL,
  sparrow_version varchar(50),
  checker_group_id integer,
  checker_group_text varchar(200),
  all_defects integer NOT NULL DEFAULT 0,
  new_defects integer NOT NULL DEFAULT 0,
  build_loc integer NOT NULL DEFAULT 0,
  files integer NOT NULL DEFAULT 0,
  total_files integer NOT NULL DEFAULT 0,
  pcms_request_id varchar(100)
);

CREATE TABLE project_file (
  project_file_id serial PRIMARY KEY,
  scan_id integer NOT NULL REFERENCES scan ON DELETE CASCADE,
  path varchar(4000) NOT NULL,
  code_path varchar(4000),
  file_type varchar(10),
  file_name varchar(1000),
  physical_loc integer NOT NULL DEFAULT 0,
  build_loc integer NOT NULL DEFAULT 0,
  comment_loc integer NOT NULL DEFAULT 0,
  file_hash varchar(64),
  show varchar(1) NOT NULL DEFAULT 'Y',
  metric_file varchar(200),
  encoding varchar(50)
);

CREATE TABLE defect (
  defect_id varchar(50) PRIMARY KEY,
  scan_id integer NOT NULL REFERENCES scan ON DELETE CASCADE,
  project_file_id integer,
  determinant varchar(200) NOT NULL,
  defect_seq integer NOT NULL,
  status_code varchar(1) NOT NULL DEFAULT '0',
  type_code varchar(200) NOT NULL,
  func varchar(1000),
  line integer NOT NULL DEFAULT 0,
  engine_code varchar(10),
  xml_file varchar(1000),
  exp varchar(1000),
  detection_time timestamp NOT NULL DEFAULT now(),
  risk integer NOT NULL DEFAULT 0,
  true_probability double precision,
  false_probability double precision,
  caution varchar(1),
  xml_local_id varchar(100),
  hide varchar(1),
  cluster_id integer,
  vector double precision[],
  distance double precision
);
CREATE INDEX defect_scan_idx ON defect (scan_id);

CREATE TABLE defect_info (
  defect_id varchar(50) NOT NULL REFERENCES defect ON DELETE CASCADE,
  scan_id integer NOT NULL,
  info_order integer NOT NULL,
  info_type integer,
  info_kind integer,
  name varchar(1000),
  qualified_name varchar(2000)
);

CREATE TABLE defect_definition (
  defect_definition_id serial PRIMARY KEY,
  project_id integer NOT NULL,
  determinant varchar(200) NOT NULL,
  classification_code varchar(1) NOT NULL DEFAULT '0',
  priority_code varchar(1) NOT NULL DEFAULT '0',
  owner varchar(100),
  comments varchar(300),
  author varchar(40),
  author_name varchar(40),
  updated_by varchar(100),
  defect_id varchar(50),
  inserted_time timestamp NOT NULL DEFAULT now(),
  UNIQUE (project_id, determinant)
);

CREATE TABLE defect_clusters (
  clusters_id integer PRIMARY KEY,
  scan_id integer REFERENCES scan ON DELETE CASCADE,
  checker_key varchar(200),
  features varchar[]
);
CREATE SEQUENCE defect_clusters_seq;

CREATE TABLE defect_cluster (
  cluster_id integer PRIMARY KEY,
  clusters_id integer REFERENCES defect_clusters ON DELETE CASCADE,
  stdev integer,
  avg_distance integer,
  variance integer,
  centroid double precision[]
);
CREATE SEQUENCE defect_cluster_seq;

CREATE TABLE checker (
  checker_id serial PRIMARY KEY,
  language varchar(1) NOT NULL,
  lang varchar(20),
  category varchar(200),
  checker_key varchar(200) NOT NULL,
  risk integer NOT NULL DEFAULT 3,
  checker_type_code varchar(20),
  scan_yn varchar(1) NOT NULL DEFAULT 'Y',
  show_yn varchar(1) NOT NULL DEFAULT 'Y',
  opt varchar(20),
  xml_option_contents text,
  taint_option_contents text,
  text_option_contents text,
  engine_order varchar(100),
  UNIQUE (language, checker_key)
);

CREATE TABLE checker_engine (
  checker_id integer NOT NULL REFERENCES checker ON DELETE CASCADE,
  engine_code varchar(10) NOT NULL,
  xml_file varchar(200),
  class_name varchar(200)
);

CREATE TABLE checker_reference (
  checker_id integer NOT NULL REFERENCES checker ON DELETE CASCADE,
  reference varchar(100),
  reference_category varchar(100),
  reference_name varchar(200)
);

CREATE TABLE checker_section (
  checker_id integer NOT NULL REFERENCES checker ON DELETE CASCADE,
  section_code varchar(1) NOT NULL
);

CREATE TABLE checker_group_design (
  checker_group_id integer NOT NULL REFERENCES checker_group ON DELETE CASCADE,
  checker_id integer NOT NULL REFERENCES checker ON DELETE CASCADE,
  PRIMARY KEY (checker_group_id, checker_id)
);

CREATE TABLE debug_checker (
  name varchar(200) NOT NULL,
  engine_code varchar(10),
  opt varchar(1000),
  language varchar(1) NOT NULL
);

CREATE TABLE sparrow_log (
  sparrow_log_id serial PRIMARY KEY,
  log_time timestamp NOT NULL DEFAULT now(),
  category_code varchar(1),
  sparrow_user_id varchar(40),
  sparrow_user_name varchar(40),
  ip_address varchar(100),
  data_category varchar(50),
  data_id integer,
  data_name varchar(500),
  action_code varchar(10),
  action_result_code varchar(1),
  contents text
);

CREATE TABLE lic (
  a varchar(100) NOT NULL,
  b varchar(50) NOT NULL
);

-- the default checker group (id 0, no name: "Default") and the super administrator,
-- who sets a password at the first sign-in (upd_code I); initial password "admin"
INSERT INTO checker_group (checker_group_id, name, language) VALUES (0, NULL, NULL);
INSERT INTO sparrow_user (sparrow_user_id, name, password, salt, role_code, upd_code)
  VALUES ('admin', 'Administrator', '1ba4e2ae2c8d11a5d48621be802cd77e876b11b5aa145877683ae47956b9324a', '00000000000000000000000000000000', '0', 'I');

-- //@UNDO

DROP TABLE lic, sparrow_log, debug_checker, checker_group_design, checker_section, checker_reference,
  checker_engine, checker, defect_cluster, defect_clusters, defect_definition, defect_info, defect,
  project_file, scan, engine_server, project_user, project, extended_library, checker_group,
  project_group, sparrow_user;
DROP SEQUENCE defect_clusters_seq, defect_cluster_seq;
