package com.pridalio.android.optimaldomain.model;

/**
 * 도메인 그룹별 분석 결과 (tbl_analyzed_data의 한 행). result가 낮을수록 좋은 도메인이다.
 */
public class AnalyzedData {
    public String domain_value;
    public int domain_group_id;
    public int group_id;
    public int db_type_id;
    public int target_domain_id;
    public long date;

    public int response_time_ms;
    public float timeout_ratio;
    public boolean latest_timeout;
    public float standard_deviation;

    public float result;
    public float response_time_ms_pos;
    public float timeout_ratio_pos;
    public float standard_deviation_pos;

    @Override
    public String toString() {
        return domain_value + " [" + domain_group_id + "] response=" + response_time_ms + "ms timeout=" + timeout_ratio
                + " latestTimeout=" + latest_timeout + " deviation=" + standard_deviation + " result=" + result;
    }
}
