package com.pridalio.android.optimaldomain.model;

/**
 * 서비스 그룹 / DB 타입 / Target Domain 의 조합 (tbl_domain_group의 한 행)
 */
public class DomainGroup {
    public int domain_group_id;
    public String group_value;
    public String db_type_value;
    public String target_domain_value;

    public DomainGroup(int domain_group_id, String group_value, String db_type_value,
                       String target_domain_value) {
        this.domain_group_id = domain_group_id;
        this.group_value = group_value;
        this.db_type_value = db_type_value;
        this.target_domain_value = target_domain_value;
    }

    @Override
    public String toString() {
        return "[" + domain_group_id + "] " + group_value + " / " + db_type_value + " / " + target_domain_value;
    }
}
