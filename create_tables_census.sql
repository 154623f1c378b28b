CREATE TABLE CENSUS_COUNTY_INFO (
    state_code CHAR(2),
    county_id INT,
    county_name VARCHAR(100),
    total_population INT
);
