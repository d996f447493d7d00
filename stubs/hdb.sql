-- Stand-in for HDB's daily model data table, written by usgs_dmis.hdb.EspDmiFileToHdb.
CREATE TABLE IF NOT EXISTS m_day (
   model_run_id integer NOT NULL,
   site_id integer NOT NULL,
   datatype_id integer NOT NULL,
   start_date_time timestamp NOT NULL,
   value double precision,
   trace_year integer,
   probability double precision
);
