CREATE TABLE NJ_RATINGS_SENATE (
    ratings_year INT,
    name VARCHAR(100),
    state VARCHAR(4),
    party VARCHAR(20),
    c_pr INT,
    e_ed INT,
    e_pr INT,
    m_in INT,
    m_lv INT,
    w_pa INT
);

CREATE TABLE NJ_RATINGS_HOUSE (
    ratings_year INT,
    name VARCHAR(100),
    state VARCHAR(4),
    district INT,
    party VARCHAR(20),
    c_pr INT,
    e_ed INT,
    e_pr INT,
    m_in INT,
    m_lv INT,
    w_pa INT
);
