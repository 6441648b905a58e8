package com.pridalio.android.optimaldomain.model;

/**
 * 한 번의 측정 결과 (tbl_raw_data의 한 행). 시간은 ms 단위이다.
 */
public class RawData {
    public long start_date;
    public long finish_date;
    public int domain_group_id;
    public int error_id;
    public String usim_country_code;
    public String locale_code;
    public String carrier_code;
    public String os_type;
    public String target_domain_value;
}
