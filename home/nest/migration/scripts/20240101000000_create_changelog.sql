-- // Create Changelog
-- The table in which MyBatis Migrations records the scripts it has applied.
CREATE TABLE ${changelog} (
  ID NUMERIC(20,0) NOT NULL PRIMARY KEY,
  APPLIED_AT VARCHAR(25) NOT NULL,
  DESCRIPTION VARCHAR(255) NOT NULL
);

-- //@UNDO

DROP TABLE ${changelog};
