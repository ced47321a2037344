-- Tables of the orders module (and the inventory tables it reads) that its upgrade actions work on.
-- Run by the host's upgrade runner before the first upgrade; every statement may be run again.
CREATE TABLE IF NOT EXISTS inv_eq_base_order (
    gkey BIGINT NOT NULL PRIMARY KEY,
    nbr VARCHAR(30),
    sub_type VARCHAR(8),
    eq_status VARCHAR(8),
    quantity BIGINT,
    tally BIGINT,
    tally_receive BIGINT,
    override_cutoff_rail TINYINT(1),
    origin VARCHAR(35),
    destination VARCHAR(35)
);
ALTER TABLE inv_eq_base_order ADD COLUMN IF NOT EXISTS category VARCHAR(8);
CREATE TABLE IF NOT EXISTS inv_eq_base_order_item (
    gkey BIGINT NOT NULL PRIMARY KEY,
    eqo_gkey BIGINT
);
CREATE TABLE IF NOT EXISTS ord_equipment_order_items (
    gkey BIGINT NOT NULL PRIMARY KEY,
    qty BIGINT,
    tally BIGINT,
    remarks VARCHAR(100),
    vent_required VARCHAR(20),
    vent_required_pct DOUBLE,
    vent_unit VARCHAR(20),
    acc_type VARCHAR(4)
);
CREATE TABLE IF NOT EXISTS ord_ar_equipment_order_items (
    gkey BIGINT NOT NULL PRIMARY KEY,
    remarks VARCHAR(100),
    acc_type VARCHAR(4)
);
CREATE TABLE IF NOT EXISTS inv_unit (
    gkey BIGINT NOT NULL PRIMARY KEY,
    id VARCHAR(20),
    primary_ue BIGINT,
    active_ufv BIGINT,
    visit_state VARCHAR(12),
    category VARCHAR(8),
    freight_kind VARCHAR(8),
    dray_status VARCHAR(12)
);
CREATE TABLE IF NOT EXISTS inv_unit_equip (
    gkey BIGINT NOT NULL PRIMARY KEY,
    depart_order_item_gkey BIGINT,
    arrive_order_item_gkey BIGINT,
    is_reserved TINYINT(1)
);
CREATE TABLE IF NOT EXISTS inv_unit_fcy_visit (
    gkey BIGINT NOT NULL PRIMARY KEY,
    transit_state VARCHAR(20),
    last_pos_loctype VARCHAR(12)
);
CREATE TABLE IF NOT EXISTS config_settings (
    cnfig_gkey BIGINT NOT NULL PRIMARY KEY,
    cfg_id VARCHAR(20),
    cnfig_value VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS ord_service_order (
    gkey BIGINT NOT NULL PRIMARY KEY,
    service_order_nbr VARCHAR(30),
    sub_type VARCHAR(8),
    fcy_gkey BIGINT,
    billing_party_gkey BIGINT NOT NULL,
    KEY srvo_nbr_typ_idx (service_order_nbr, sub_type)
);
CREATE TABLE IF NOT EXISTS ord_service_order_item (
    gkey BIGINT NOT NULL PRIMARY KEY,
    srvo_gkey BIGINT,
    qty BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS ord_item_service_type (
    gkey BIGINT NOT NULL PRIMARY KEY,
    srv_order_item_gkey BIGINT,
    qty BIGINT
);
CREATE TABLE IF NOT EXISTS ord_cargo_wrk_order_item (
    gkey BIGINT NOT NULL PRIMARY KEY,
    service_event_gkey BIGINT
);
