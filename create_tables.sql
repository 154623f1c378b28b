CREATE TABLE SENATOR (
    election_year INT,
    senate_class INT,
    state VARCHAR(4),
    name VARCHAR(100),
    party CHAR(1)
);

CREATE TABLE REPRESENTATIVE (
    election_year INT,
    census_year INT,
    state VARCHAR(4),
    district INT,
    rep_name VARCHAR(100),
    name VARCHAR(100),
    party CHAR(1)
);
