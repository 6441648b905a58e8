package com.pridalio.android.optimaldomain.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.pridalio.android.optimaldomain.DomainOptimizerConfiguration;
import com.pridalio.android.optimaldomain.exception.OptimalDomainInvalidParameterException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotExistDomainException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotInitializedException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainUnknownException;
import com.pridalio.android.optimaldomain.model.AnalyzedData;
import com.pridalio.android.optimaldomain.model.BaseEnumData;
import com.pridalio.android.optimaldomain.model.DomainGroup;
import com.pridalio.android.optimaldomain.model.Error;
import com.pridalio.android.optimaldomain.model.RawData;
import com.pridalio.android.optimaldomain.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 최적 Domain 분석을 위한 데이터들을 SQLiteDatabase DB에 기록/분석/관리하는 클래스
 */
public class SQLManager {
    private static final String TAG = "SQLManager";

    public static enum EnumTableType {
        GROUP, DB_TYPE, TARGET_DOMAIN
    }

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    private Context mContext = null;
    private SQLiteDatabase mReadableDB = null;
    private SQLiteDatabase mWritableDB = null;
    /**
     * In-memory copies of the enum tables. Lookups such as getEnumData and containsInEnumTable
     * read these lists, not the database.
     */
    private List<BaseEnumData> mGroups = null; // 서비스 그룹 정보
    private List<BaseEnumData> mDBTypes = null; // Domain DB 타입 정보
    private List<BaseEnumData> mDomains = null; // Target Domain 정보
    /**
     * Filled by addGroupData and compared against stored domain groups by checkRemovedGroupData.
     */
    private List<String> minitializedGroups = new ArrayList<>(); // 초기화된 Group 정보

    // DB Raw Data 사용기간
    private int mRawDataDurationDay;

    // 평균값/표준편차 계산 시 참조하는 최신 데이터 갯수
    private int mSampleCountDeviation;

    // Timeout/응답 시간 계산 시 참조하는 최신 데이터 갯수
    private int mSampleCountRecent;

    /**
     * Weights applied to the 0 to 1 positions when computing the final result in analyzeData.
     */
    private float mWeight_ResponseTime;
    private float mWeight_Timeout;
    private float mWeight_StandardDeviation;

    ///////////////////////////////////////////////////////////////////////////
    // 초기화
    ///////////////////////////////////////////////////////////////////////////

    /**
     * SQLManager를 초기화하는 함수
     * <p>설정값을 저장하고 SQLiteDatabase DB를 생성/열며, Enum Table 정보를 읽어온다.
     *
     * @param context        Context
     * @param configurations 최적 Domain 설정 (DB 이름 포함)
     */
    public void init(Context context, final DomainOptimizerConfiguration configurations) throws OptimalDomainUnknownException {
        Logger.v(TAG, "init()");

        // Context 저장
        mContext = context;

        // DB Raw Data 사용기간 저장
        mRawDataDurationDay = configurations.getRawDataDurationDay();

        // Domain 최적화 설정 변수 저장
        mSampleCountDeviation = configurations.getSampleCountDeviation();
        mSampleCountRecent = configurations.getSampleCountRecent();
        mWeight_ResponseTime = configurations.getWeightResponseTime();
        mWeight_Timeout = configurations.getWeightTimeout();
        mWeight_StandardDeviation = configurations.getWeightStandardDeviation();

        // SQLiteHelper로 DB 생성
        SQLiteHelper helper = null;
        // On API 11 and above the helper gets an error handler that deletes the whole database
        // file by name when SQLite reports corruption, so all recorded data is lost. Older
        // versions use the constructor without a handler.
        if (Build.VERSION.SDK_INT >= 11) {

            helper = new SQLiteHelper(mContext, configurations.getDBName(),
                    null, 1, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    // DB가 손상된 경우 DB를 삭제한다.
                    Logger.w(TAG, "onCorruption()");
                    deleteDatabase(configurations.getDBName());
                }
            });

        } else {
            helper = new SQLiteHelper(mContext, configurations.getDBName(), null, 1);
        }

        // SQLiteHelper로 DB 객체를 얻음
        mReadableDB = helper.getReadableDatabase();
        mWritableDB = helper.getWritableDatabase();

        // Table별 EnumData 초기화
        mGroups = queryEnumTable(EnumTableType.GROUP);
        mDBTypes = queryEnumTable(EnumTableType.DB_TYPE);
        mDomains = queryEnumTable(EnumTableType.TARGET_DOMAIN);
    }

    ///////////////////////////////////////////////////////////////////////////
    // DB
    ///////////////////////////////////////////////////////////////////////////

    /**
     * DB 객체를 반환하는 Getter 함수 (ReadableDB)
     * <p>{@link SQLiteOpenHelper#getReadableDatabase()}
     *
     * @return {@link #mReadableDB}에 대한 Getter 함수
     */
    public SQLiteDatabase getReadableDatabase() {
        return mReadableDB;
    }

    /**
     * DB 객체를 반환하는 Getter 함수 (WritableDB)
     * <p>{@link SQLiteOpenHelper#getWritableDatabase()}
     *
     * @return {@link #mWritableDB}에 대한 Getter 함수
     */
    public SQLiteDatabase getWritableDatabase() {
        return mWritableDB;
    }

    /**
     * 현재 설정된 SQLite DB의 이름으로 DB를 삭제하는 함수.
     *
     * @param context DB와 연결된 Activity의 Context
     * @param dbName  삭제하고자 하는 DB 이름
     */
    public void deleteDatabase(Context context, String dbName) {
        // With a null context this falls back to the Context stored by init; if init never ran,
        // nothing is deleted.
        if (context != null) {
            Logger.v(TAG, "deleteDatabase(" + dbName + ")");
            context.deleteDatabase(dbName);
        } else {
            deleteDatabase(dbName);
        }
    }

    /**
     * 현재 설정된 SQLite DB의 이름으로 DB를 삭제하는 함수.
     *
     * @param dbName 삭제하고자 하는 DB 이름
     */
    public void deleteDatabase(String dbName) {
        Logger.v(TAG, "deleteDatabase(" + dbName + ")");
        if (mContext != null) {
            mContext.deleteDatabase(dbName);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Table
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @param tableType 원하는 Table Type
     * @return 원하는 Table Type에 해당하는 Table 명
     */
    private String findTableNameBy(EnumTableType tableType) {
        // These names must match the tables created by SQLiteHelper and the names written
        // literally in the queries below.
        switch (tableType) {
            case GROUP:
                return "enum_group";
            case DB_TYPE:
                return "enum_db_type";
            case TARGET_DOMAIN:
                return "enum_target_domain";
        }

        return null;
    }

    /**
     * @param tableType 원하는 Table Type에 해당하는 Table 명
     * @return 원하는 Table Type에 해당하는 Table에 저장된 정보의 List
     */
    private List<BaseEnumData> findTableListBy(EnumTableType tableType) {
        switch (tableType) {
            case GROUP:
                return mGroups;
            case DB_TYPE:
                return mDBTypes;
            case TARGET_DOMAIN:
                return mDomains;
        }

        return null;
    }

    /**
     * @param tableType 원하는 Table Type에 해당하는 Table 명
     * @return 원하는 Table Type에 해당하는 초기화된 값 목록
     */
    private List<String> findInitializedListBy(EnumTableType tableType) {
        // Only GROUP tracks initialized values. Other types return null, which makes
        // checkRemovedGroupData return without changes.
        switch (tableType) {
            case GROUP:
                return minitializedGroups;
        }

        return null;
    }

    /**
     * <b>[NOT Public]</b> 원하는 값이 DB의 Table에 기록되어있는 지 체크하는 함수
     *
     * @param tableType  체크하고자 하는 Table 명
     * @param tableValue DB에 기록된 값의 List에서 확인하고자 하는 값
     * @return Table에 원하는 값이 DB에 기록되어있는 경우 {@code true}, 아닌 경우 {@code false}
     */
    public boolean containsInEnumTable(EnumTableType tableType, String tableValue) {
        List<BaseEnumData> list = findTableListBy(tableType);

        if (list != null) {
            for (BaseEnumData data : list) {
                // An exact, case-sensitive match on the stored value.
                if (data.getValue().equals(tableValue)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Table에 원하는 값이 DB에 기록되어있는 경우 해당 EnumData를 반환하는 Getter 함수
     *
     * @param value 확인하고자 하는 값
     * @return 해당 값이 Enum Table에 기록되어있는 경우 해당 BaseEnumData 객체
     * @throws OptimalDomainInvalidParameterException Enum Table에 값이 기록되어있지 않은 경우
     */
    public BaseEnumData getEnumData(EnumTableType tableType, String value) throws OptimalDomainInvalidParameterException {
        List<BaseEnumData> list = findTableListBy(tableType);

        if (list != null) {
            for (BaseEnumData data : list) {
                if (data.getValue().equals(value)) {
                    return data;
                }
            }
        }

        // 해당 값이 DB에 저장되어있지 않다.
        Logger.w(TAG, "There is no value '" + value + "' in " + tableType.toString() + "!");
        throw new OptimalDomainInvalidParameterException();
    }

    /**
     * <b>[NOT Public]</b> Enum Table에 값을 추가하는 함수
     * <p>이미 해당 값이 추가되어있는 경우 Exception이 발생되지 않고, 새로 추가되지 않는다.
     *
     * @param tableType Table 종류
     * @param value     Table에 추가하고자 하는 데이터 값
     */
    private void insertEnumTable(EnumTableType tableType, String value) {
        String tableName = findTableNameBy(tableType);

        // Sanity check
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            throw new OptimalDomainUnknownException();
        }

        // DB에 값 삽입
        try {
            // A null id lets SQLite assign the row id. OR IGNORE turns a constraint rejection into
            // a silent no-op instead of an exception.
            String sql = "INSERT OR IGNORE INTO " + tableName +
                    " (id, value) VALUES(null, ?)";
            Object[] args = new Object[]{value};
            mWritableDB.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        // List 업데이트
        updateEnumList(tableType);
    }

    /**
     * <b>[NOT Public]</b> Enum Table이 바뀐 뒤 메모리의 List를 DB에서 다시 읽는다.
     *
     * @param tableType Table 종류
     */
    private void updateEnumList(EnumTableType tableType) {
        switch (tableType) {
            case GROUP:
                mGroups = queryEnumTable(tableType);
                break;
            case DB_TYPE:
                mDBTypes = queryEnumTable(tableType);
                break;
            case TARGET_DOMAIN:
                mDomains = queryEnumTable(tableType);
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // ENUM
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Enum Table에 기록된 데이터의 목록을 반환하는 함수
     *
     * @param tableType 가져오고자 하는 Table 종류 {@link EnumTableType}
     * @return 원하는 Table에 기록된 전체 데이터 목록
     */
    private List<BaseEnumData> queryEnumTable(EnumTableType tableType) {
        // 원하는 Table 명 가져오기
        String tableName = findTableNameBy(tableType);

        List<BaseEnumData> list = new ArrayList<>();
        String query = "SELECT * FROM " + tableName;
        Cursor c = null;
        try {
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        // A failed query leaves c null and returns an empty list.
        if (c != null) {
            while (c.moveToNext()) {
                BaseEnumData data = new BaseEnumData(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("value")));
                list.add(data);
            }
            c.close();
        }

        return list;
    }

    ///////////////////////////////////////////////////////////////////////////
    // [RAW DATA] table - Pair (시작시간, 종료시간) 데이터 집합들
    ///////////////////////////////////////////////////////////////////////////

    /**
     * <b>[NOT Public]</b> Raw Data Table에 데이터를 추가하는 함수
     *
     * @param rawData 기록할 Raw Data
     */
    public void insertRawData(RawData rawData) {
        if (rawData == null) {
            Logger.v(TAG, "insertRawData()");
            Logger.w(TAG, "rawData is null");
            return;
        }
        Logger.v(TAG, "insertRawData(" + rawData.start_date + ", " + rawData.finish_date + ", " +
                rawData.target_domain_value + ")");

        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        try {
            String sql = "INSERT OR IGNORE INTO " + "tbl_raw_data" +
                    " (start_date, finish_date, domain_group_id, error_id, usim_country_code, locale_code, carrier_code, os_type) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
            Object[] args = new Object[]{rawData.start_date, rawData.finish_date,
                    rawData.domain_group_id, rawData.error_id, rawData.usim_country_code,
                    rawData.locale_code, rawData.carrier_code, rawData.os_type};
            mWritableDB.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // [DOMAIN GROUP] table - Domain 그룹
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 초기화되지 않은 그룹 정보를 DB에서 삭제하고, 삭제된 것이 있으면 데이터를 재분석한다.
     */
    public void checkNotInitializedData() {
        // Reanalysis runs only when at least one domain group was actually removed.
        if (checkRemovedGroupData(EnumTableType.GROUP)) {
            analyzeData();
        }
    }

    /**
     * <b>[NOT Public]</b> 초기화된 목록과 DB에 기록된 데이터 비교하여 change 확인 및 삭제하는 함수
     * <p>기존에 존재한 그룹, 타입 중 이번 초기화 때 추가되지 않은 목록은 삭제하는데,
     * 이 때 해당 목록을 포함하고 있는 도메인 그룹 정보도 삭제된다.
     *
     * @param tableCheckType {@link EnumTableType }
     * @return 삭제된 그룹이 있는지 여부
     */
    private boolean checkRemovedGroupData(EnumTableType tableCheckType) {
        Logger.v(TAG, "checkRemovedGroupData(" + tableCheckType.toString() + ")");

        // Sanity check
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            throw new OptimalDomainUnknownException();
        }

        // 반환할 변수
        boolean isChanged = false;

        // 초기화된 타겟 타입 리스트
        List<String> initializedTypeList = findInitializedListBy(tableCheckType);
        // NOTE : NOT YET IMPLEMENTED FOR TARGET DOMAIN

        if (initializedTypeList == null) {
            // 해당 Table에 초기화 목록이 없으므로 수행할 필요 없다.
            return isChanged;
        }

        // 기존에 저장된 도메인 그룹의 리스트에서 Check
        List<DomainGroup> domainGroupList = getDomainGroupList(null, null);
        for (DomainGroup domainGroup : domainGroupList) {
            // 원하는 Check 타입에 따라 적절한 도메인 그룹의 값 가져오기
            String typeValue = "";
            switch (tableCheckType) {
                case GROUP:
                    typeValue = domainGroup.group_value;
                    break;
                case DB_TYPE:
                    typeValue = domainGroup.db_type_value;
                    break;
                case TARGET_DOMAIN:
                    typeValue = domainGroup.target_domain_value;
                    break;
            }

            // initializedTypeList only holds values passed to addGroupData since this object was
            // created. So this must run after every group has been added, or groups not yet added
            // are treated as removed and their domain groups, raw data and analyzed data are
            // deleted.
            if (!initializedTypeList.contains(typeValue)) {
                // 리스트에서 지워진 것을 확인함
                // 해당 정보를 가진 도메인 그룹 정보도 삭제되어야 함
                removeDomainGroup(domainGroup.domain_group_id);

                isChanged = true;
            }
        }

        // 초기화 목록에 없는 값을 Enum table에서 삭제
        List<BaseEnumData> enumDataList = findTableListBy(tableCheckType);

        // Rows are deleted by id from the enum table named for the same type.
        for (BaseEnumData enumData : enumDataList) {
            if (!initializedTypeList.contains(enumData.getValue())) {
                String sqlDelete = "DELETE FROM " + findTableNameBy(tableCheckType) + " WHERE id=" + enumData.getId();
                try {
                    mWritableDB.execSQL(sqlDelete);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }
        updateEnumList(tableCheckType);

        return isChanged;
    }

    /**
     * <b>[NOT Public]</b> 초기화된 도메인 그룹에 대한 데이터들과 DB 데이터 비교
     *
     * @param domainGroupValue 초기화된 도메인 그룹
     * @param dbTypeValue      초기화된 도메인 타입
     * @param domainList       해당 도메인 그룹/타입에 대한 도메인 리스트 (인덱스순)
     */
    public void addGroupData(String domainGroupValue, String dbTypeValue,
                             List<String> domainList) {
        Logger.v(TAG, "addGroupData(" + domainGroupValue + ", " + dbTypeValue + ")");

        // Sanity check
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        // 초기화된 도메인 그룹 저장해둔다.
        if (!minitializedGroups.contains(domainGroupValue)) {
            minitializedGroups.add(domainGroupValue);
        }

        // DB에 그룹, 타입 데이터 추가
        if (!containsInEnumTable(EnumTableType.GROUP, domainGroupValue)) {
            insertEnumTable(EnumTableType.GROUP, domainGroupValue);
        }
        if (!containsInEnumTable(EnumTableType.DB_TYPE, dbTypeValue)) {
            insertEnumTable(EnumTableType.DB_TYPE, dbTypeValue);
        }

        // DB에 저장되어있는 해당 그룹/타입의 도메인 그룹 목록 세팅
        List<DomainGroup> domainGroupList = getDomainGroupList(domainGroupValue, dbTypeValue);

        ////////////////////////////////////////////////////////////

        // DB와 현재 초기화된 도메인 리스트 값 비교 및 Domain 그룹 추가
        for (String domainURL : domainList) {
            // A domain missing from the enum table cannot yet be linked to this group/type, so
            // isFound stays false and a new link row is inserted.
            boolean isFound = containsInEnumTable(EnumTableType.TARGET_DOMAIN, domainURL);
            if (!isFound) {
                // 해당 도메인 정보가 DB에 존재하지 않는다.
                insertEnumTable(EnumTableType.TARGET_DOMAIN, domainURL);
            } else {
                isFound = false;
                for (DomainGroup domainGroup : domainGroupList) {
                    if (domainURL.equals(domainGroup.target_domain_value)) {
                        // 해당 도메인에 대한 정보가 이미 DB에 갱신되어있다.
                        isFound = true;
                        break;
                    }
                }
            }

            if (!isFound) {
                // 해당 도메인 그룹에 새로운 도메인이 추가되었다. (그룹/타입은 기존 정보 사용)
                String sql = "INSERT OR IGNORE INTO " + "tbl_domain_group" +
                        " (id, group_id, db_type_id, target_domain_id) VALUES(null, ?, ?, ?)";
                // getEnumData throws if a value is not in the cached lists. The inserts above
                // refresh those lists, so all three ids resolve here.
                Object[] args = new Object[]{getEnumData(EnumTableType.GROUP, domainGroupValue).getId(),
                        getEnumData(EnumTableType.DB_TYPE, dbTypeValue).getId(),
                        getEnumData(EnumTableType.TARGET_DOMAIN, domainURL).getId()};
                try {
                    mWritableDB.execSQL(sql, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }

        ////////////////////////////////////////////////////////////

        // 삭제할 DomainGroup ID를 저장함
        List<Integer> removedDomainGroupId = new ArrayList<>();

        // DB에 저장된 데이터와 비교하여 지워진 것이 있는지 찾는다.
        boolean removeDomainGroup = false;
        // domainGroupList was read before the inserts above, so rows just added are never
        // candidates for removal. Matching is by target domain value only.
        for (DomainGroup domainGroup : domainGroupList) {
            if (!domainList.contains(domainGroup.target_domain_value)) {
                removedDomainGroupId.add(domainGroup.domain_group_id);

                removeDomainGroup = true;
            }
        }

        ////////////////////////////////////////////////////////////

        // 삭제된 도메인 ID를 가지고 있는 도메인 그룹 정보를 DB에서 삭제한다.
        domainGroupList = getDomainGroupList(null, null); // 모든 도메인 그룹 정보 가져옴
        for (Integer domain_group_id : removedDomainGroupId) {
            removeDomainGroup(domain_group_id);

            // 해당 도메인 ID를 가지고 있는 도메인 그룹이 아직 DB에 남아있는지 확인 및 처리
            DomainGroup targetDomainGroup = null;
            for (DomainGroup domainGroup : domainGroupList) {
                if (domainGroup.domain_group_id == domain_group_id) {
                    targetDomainGroup = domainGroup;
                    break;
                }
            }

            if (targetDomainGroup != null) {
                BaseEnumData targetDomainEnum = getEnumData(EnumTableType.TARGET_DOMAIN, targetDomainGroup.target_domain_value);
                int targetDomainId = targetDomainEnum.getId();

                // 해당 도메인을 참조하고 있는 도메인 그룹이 존재하는 지 확인
                boolean isExist = false;

                try {
                    // The domain enum row is deleted only when no remaining domain group points at
                    // it. Other group/type pairs may still use the same domain.
                    String query = "SELECT * FROM tbl_domain_group WHERE target_domain_id=" + targetDomainId;
                    Cursor c = mWritableDB.rawQuery(query, null);
                    if (c != null) {
                        isExist = (c.getCount() > 0);
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }

                if (!isExist) {
                    // 해당 도메인을 참조하는 도메인 그룹이 존재하지 않는 경우 해당 도메인은 필요없다.
                    String sqlDelete = "DELETE FROM " + "enum_target_domain" + " WHERE id=" + targetDomainId;
                    try {
                        mWritableDB.execSQL(sqlDelete);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Exception : " + e.getMessage());
                    }
                    updateEnumList(EnumTableType.TARGET_DOMAIN);
                }
            }
        }

        ////////////////////////////////////////////////////////////

        if (removeDomainGroup) {
            // DB의 도메인 그룹에 영향이 갔으므로 재계산
            analyzeData();
        }
    }

    /**
     * <b>[NOT Public]</b> 삭제된 도메인 그룹에 대한 모든 데이터 삭제
     * <p>해당 Domain Group Raw Data가 삭제되며, 연동된 analyzed data도 삭제된다.
     *
     * @param domainGroupId 삭제할 도메인 그룹의 아이디
     */
    private void removeDomainGroup(int domainGroupId) {
        Logger.v(TAG, "removeDomainGroup(" + domainGroupId + ")");

        // Sanity check
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            throw new OptimalDomainUnknownException();
        }

        // Remove Raw data
        String sqlDelete = "DELETE FROM " + "tbl_raw_data" + " WHERE domain_group_id=" + domainGroupId;
        try {
            mWritableDB.execSQL(sqlDelete);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        // Remove analyzed data
        sqlDelete = "DELETE FROM " + "tbl_analyzed_data" + " WHERE domain_group_id=" + domainGroupId;
        try {
            mWritableDB.execSQL(sqlDelete);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        // Remove domain group row
        sqlDelete = "DELETE FROM " + "tbl_domain_group" + " WHERE id=" + domainGroupId;
        try {
            mWritableDB.execSQL(sqlDelete);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * 해당 조건의 분석된 데이터들을 가져오는 함수
     * <p>조건이 null 또는 빈 값인 경우 해당 조건 없이 분석된 데이터들을 가져온다.
     * <p>결과는 result 오름차순으로 정렬된다.
     *
     * @param domainGroupValue 서비스 그룹 종류
     * @param domainTypeValue  Domain DB 종류
     * @return 해당 조건으로 기록된 분석된 모든 데이터 List, 없는 경우 null
     * @throws OptimalDomainInvalidParameterException
     */
    public List<AnalyzedData> getAnalyzedData(String domainGroupValue,
                                              String domainTypeValue) throws OptimalDomainInvalidParameterException,
            OptimalDomainUnknownException {
        BaseEnumData group = null;
        BaseEnumData domainType = null;

        // 조건 설정
        if (!TextUtils.isEmpty(domainGroupValue)) {
            group = getEnumData(EnumTableType.GROUP, domainGroupValue);
        }
        if (!TextUtils.isEmpty(domainTypeValue)) {
            domainType = getEnumData(EnumTableType.DB_TYPE, domainTypeValue);
        }

        Logger.v(TAG, "getAnalyzedData(" + (group != null ? group.toString() : "null") + ", " +
                (domainType != null ? domainType.toString() : "null") + ")");

        // Sanity check
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }

        // Enum Table을 Join해서 가져오는 기본 Query
        String joinEnumQuery = "SELECT " +
                "t.value AS target_domain_value, " +
                "t.id AS target_domain_id, " +
                "g.id AS group_id, " +
                "b.id AS db_type_id, " +
                "* FROM " +
                "tbl_analyzed_data r INNER JOIN tbl_domain_group d ON r.domain_group_id=d.id " +
                "INNER JOIN enum_group g ON d.group_id=g.id " +
                "INNER JOIN enum_db_type b ON d.db_type_id=b.id " +
                "INNER JOIN enum_target_domain t ON d.target_domain_id=t.id";

        // Join
        String query = joinEnumQuery;

        // 조건 붙이기 (값으로 비교한다.)
        if (group != null || domainType != null) {
            query = "SELECT " +
                    "t.value AS target_domain_value, " +
                    "t.id AS target_domain_id, " +
                    "g.id AS group_id, " +
                    "b.id AS db_type_id, " +
                    "* FROM " +
                    "tbl_analyzed_data r INNER JOIN tbl_domain_group d ON r.domain_group_id=d.id " +
                    "INNER JOIN enum_group g ON d.group_id=g.id " +
                    "INNER JOIN enum_db_type b ON d.db_type_id=b.id " +
                    "INNER JOIN enum_target_domain t ON d.target_domain_id=t.id" +
                    " WHERE";

            boolean hasCondition = false;

            // 그룹 조건 추가
            if (group != null) {
                // sqlEscapeString quotes the value, so it is compared as an SQL string literal.
                query += " g.value=" + DatabaseUtils.sqlEscapeString(group.getValue());

                hasCondition = true;
            }

            // DB 타입 조건 추가
            if (domainType != null) {
                if (hasCondition) {
                    query += " AND";
                }

                query += " b.value=" + DatabaseUtils.sqlEscapeString(domainType.getValue());
            }
        }

        // 결과 정렬
        query += " ORDER BY r.result ASC";

        // SQL 실행
        Cursor c = null;
        try {
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
            throw new OptimalDomainUnknownException(e);
        }

        List<AnalyzedData> dataList = new ArrayList<>();
        if (c != null) {
            // Returns null rather than an empty list when nothing matches, so callers must check
            // for null.
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    AnalyzedData analyzedData = new AnalyzedData();

                    analyzedData.domain_value = c.getString(c.getColumnIndex("target_domain_value"));
                    analyzedData.domain_group_id = c.getInt(c.getColumnIndex("domain_group_id"));
                    analyzedData.group_id = c.getInt(c.getColumnIndex("group_id"));
                    analyzedData.db_type_id = c.getInt(c.getColumnIndex("db_type_id"));
                    analyzedData.target_domain_id = c.getInt(c.getColumnIndex("target_domain_id"));
                    analyzedData.date = c.getLong(c.getColumnIndex("date"));

                    analyzedData.response_time_ms = c.getInt(c.getColumnIndex("response_time_ms"));
                    analyzedData.timeout_ratio = c.getFloat(c.getColumnIndex("timeout_ratio"));
                    analyzedData.latest_timeout =
                            (c.getInt(c.getColumnIndex("latest_timeout")) == 1);
                    analyzedData.standard_deviation = c.getFloat(c.getColumnIndex("standard_deviation"));

                    analyzedData.result = c.getFloat(c.getColumnIndex("result"));
                    analyzedData.response_time_ms_pos = c.getFloat(c.getColumnIndex("response_time_ms_pos"));
                    analyzedData.timeout_ratio_pos = c.getFloat(c.getColumnIndex("timeout_ratio_pos"));
                    analyzedData.standard_deviation_pos = c.getFloat(c.getColumnIndex("standard_deviation_pos"));

                    Logger.v(TAG, "analyzedData : " + analyzedData);

                    dataList.add(analyzedData);
                }
                c.close();
            } else {
                c.close();
                Logger.v(TAG, "There's no analyzed data.");
                return null;
            }
        } else {
            Logger.v(TAG, "There's no matched data : "
                    + domainGroupValue + " & " + domainTypeValue);
            return null;
        }

        return dataList;
    }

    /**
     * <b>[NOT Public]</b>Analyzed Data Table 업데이트 함수
     *
     * @param analyzedData 업데이트하고자 하는 분석 결과 데이터
     */
    private void updateAnalyzedData(AnalyzedData analyzedData) {
        // Sanity check
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        if (analyzedData == null) {
            Logger.w(TAG, "data is null");
            return;
        }

        try {
            String sql = "INSERT OR IGNORE INTO " + "tbl_analyzed_data" +
                    " (date, domain_group_id, response_time_ms, timeout_ratio, " +
                    "latest_timeout, standard_deviation, result, " +
                    "response_time_ms_pos, timeout_ratio_pos, " +
                    "standard_deviation_pos) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            Object[] args = new Object[]{analyzedData.date,
                    analyzedData.domain_group_id,
                    analyzedData.response_time_ms,
                    analyzedData.timeout_ratio,
                    (analyzedData.latest_timeout ? 1 : 0),
                    analyzedData.standard_deviation,
                    analyzedData.result,
                    analyzedData.response_time_ms_pos,
                    analyzedData.timeout_ratio_pos,
                    analyzedData.standard_deviation_pos};

            mWritableDB.execSQL(sql, args);

            // Insert-or-ignore followed by an update acts as an upsert keyed on domain_group_id.
            // The args array is reused, so the order of the SET columns must match the INSERT
            // column order exactly.
            sql = "UPDATE " + "tbl_analyzed_data" +
                    " SET date=?, domain_group_id=?, response_time_ms=?, timeout_ratio=?, " +
                    "latest_timeout=?, standard_deviation=?, " +
                    "result=?, response_time_ms_pos=?, timeout_ratio_pos=?, " +
                    "standard_deviation_pos=? WHERE domain_group_id=" + analyzedData.domain_group_id;
            mWritableDB.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * <b>[NOT Public]</b> 분석된 도메인 그룹/타입 삭제
     * <p>조건에 해당하는 모든 도메인 분석 데이터 삭제되는 것을 주의하라.
     * <p>Raw data가 삭제 조건이 되어 분석된 데이터도 삭제되는 경우 사용된다.
     *
     * @param domainGroupId 삭제할 그룹 ID
     * @param domainTypeId  삭제할 DB 타입 ID
     */
    private void deleteAnalyzedData(int domainGroupId, int domainTypeId) {
        Logger.v(TAG, "deleteAnalyzedData(" + domainGroupId + ", "
                + domainTypeId + ")");

        // Sanity check
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        // Remove analyzed data
        String sqlDelete = "DELETE " +
                "FROM tbl_analyzed_data WHERE domain_group_id IN (SELECT id FROM tbl_domain_group " +
                "WHERE group_id=" + domainGroupId + " AND db_type_id=" + domainTypeId + ")";
        try {
            mWritableDB.execSQL(sqlDelete);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * <b>[NOT Public]</b> 오래된 데이터 삭제
     * <p>보관 기간을 넘긴 데이터와 설정된 표본 갯수를 넘는 이전 데이터를 삭제한다.
     *
     * @param domain_group_id 데이터를 정리할 도메인 그룹 ID
     */
    private void deleteLegacyData(int domain_group_id) {
        // Sanity check
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        // 데이터 가져오기
        String query = "SELECT d.group_id AS group_id, "
                + "d.db_type_id AS db_type_id, "
                + "* FROM tbl_raw_data r INNER JOIN tbl_domain_group d ON r.domain_group_id=d.id " +
                "WHERE domain_group_id=" + domain_group_id +
                " ORDER BY r.start_date DESC";

        Cursor c = null;
        try {
            c = mWritableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        // 지울 타겟 데이터
        List<Long> targetDeleteList = new ArrayList<>();

        // 기간이 오래된 경우 분석된 데이터도 삭제 필요함
        int deleteGroupId = 0;
        int deleteTypeId = 0;
        boolean needDeleteAnalyzedData = false;

        if (c != null) {
            long currentMS = Calendar.getInstance().getTimeInMillis();
            long aDayMS = (24 * 60 * 60 * 1000);
            // The int day count is multiplied by a long, so the product is computed in long. For
            // example, 7 days gives 7 × 86,400,000 = 604,800,000 ms.
            long limitMS = mRawDataDurationDay * aDayMS;

            // The cursor is sorted newest first, so this walks from the oldest row upward. It
            // stops at the first row within mRawDataDurationDay, which leaves every newer row
            // untouched.
            if (c.moveToLast()) {
                // 최신 데이터 순서대로 가져왔으므로, 맨 마지막에서 부터 조건을 확인한다.
                deleteGroupId = c.getInt(c.getColumnIndex("group_id"));
                deleteTypeId = c.getInt(c.getColumnIndex("db_type_id"));

                Logger.v(TAG, "deleteLegacyData(" + domain_group_id + ")");
                while (true) {
                    long startTimeOfRawData = c.getLong(c.getColumnIndex("start_date"));
                    long diffMs = currentMS - startTimeOfRawData;
                    if (diffMs <= limitMS) {
                        break;
                    }

                    // 지울 타겟으로 등록한다.
                    needDeleteAnalyzedData = true;
                    targetDeleteList.add(startTimeOfRawData);

                    if (!c.moveToPrevious()) {
                        break;
                    }
                }
            }

            // Rows are newest first. The first mSampleCountDeviation rows are kept and every later
            // row is queued for deletion. With 5 samples and 8 rows, rows 6 to 8 go. A row can be
            // queued both here and by the age check; the second delete matches nothing.
            if (c.moveToFirst()) {
                // 최신 데이터 순서대로 가져왔으므로, 처음 순서부터 카운트를 체크한다.
                int i = 0;
                while (true) {
                    if (i < mSampleCountDeviation) {
                        i++;

                        if (!c.moveToNext()) {
                            break;
                        }
                    } else {
                        // 지울 타겟으로 등록한다.
                        long startTimeOfRawData = c.getLong(c.getColumnIndex("start_date"));
                        targetDeleteList.add(startTimeOfRawData);

                        if (!c.moveToNext()) {
                            break;
                        }
                    }
                }
            }

            c.close();
        }

        // 지울 대상 삭제
        for (long startDate : targetDeleteList) {
            String sqlDelete = "DELETE FROM " + "tbl_raw_data" + " WHERE start_date=" + startDate
                    + " AND domain_group_id=?";
            try {
                mWritableDB.execSQL(sqlDelete, new Object[]{domain_group_id});
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }

        // Any expired row clears the analyzed data of every domain group sharing this group/type
        // pair, not only this domain group. analyzeData then rewrites the rows it can still
        // compute.
        if (needDeleteAnalyzedData) {
            deleteAnalyzedData(deleteGroupId, deleteTypeId);
        }
    }

    /**
     * <b>[NOT Public]</b>각 도메인 그룹에 대한 최근 Raw Data를 분석하는 함수
     * <p>그룹/타입별 분석 결과의 최소,최대값으로 각 값을 0 ~ 1로 변환하여 결과를 구하고 DB에 저장한다.
     */
    public void analyzeData() {
        Logger.v(TAG, "analyzeData()");

        // Sanity check
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            return;
        }

        final float EPSILON = 0.0001f;

        // 분석된 데이터 저장된 리스트
        List<AnalyzedData> analyzedDataList = new ArrayList<>();

        // 도메인 그룹 정보 가져오기
        List<DomainGroup> domainGroupList = getDomainGroupList(null, null);

        // 각 도메인 그룹별 마지막 데이터로 분석한다.
        for (DomainGroup domainGroup : domainGroupList) {
            int domain_group_id = domainGroup.domain_group_id;

            Logger.v(TAG, "analyze domain group : " + domainGroup);

            // 도메인 그룹별 오래된 Raw data 삭제
            deleteLegacyData(domain_group_id);

            // 분석된 데이터 임시 저장한다.
            AnalyzedData analyzedData = new AnalyzedData();

            // 데이터 가져오기
            String query = "SELECT " +
                    "t.value AS target_domain_value, " +
                    "t.id AS target_domain_id, " +
                    "g.id AS group_id, " +
                    "b.id AS db_type_id, " +
                    "* FROM " +
                    "tbl_raw_data r INNER JOIN tbl_domain_group d ON r.domain_group_id=d.id " +
                    "INNER JOIN enum_group g ON d.group_id=g.id " +
                    "INNER JOIN enum_db_type b ON d.db_type_id=b.id " +
                    "INNER JOIN enum_target_domain t ON d.target_domain_id=t.id " +
                    "WHERE domain_group_id=" + domain_group_id +
                    " ORDER BY r.start_date DESC LIMIT " + mSampleCountDeviation;

            Cursor c = null;
            try {
                c = mReadableDB.rawQuery(query, null);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }

            int timeoutCnt = 0;
            int responseTime = 0;
            int response_time_ms_cnt = 0;
            int timeout_ratio_cnt = 0;

            List<Float> diffListResponseTime = new ArrayList<>();
            float sumResponseTime = 0.0f;

            // Timeout 여부 확인을 위해 Timeout ErrorCode 가져옴.
            int errorCode = Error.TIMEOUT.getId();
            if (c != null) {
                // A group with no raw data is skipped and keeps any earlier analyzed row.
                int count = c.getCount();
                if (count < 1) {
                    Logger.d(TAG, "There is no raw data : " + domainGroup);
                    c.close();
                    continue;
                }

                Logger.v(TAG, "Analyze last " + count + " data.");
                while (c.moveToNext()) {
                    int currentErrorCode = c.getInt(c.getColumnIndex("error_id"));

                    // 타임아웃되었는지 여부는 가장 최근 데이터로 결정된다.
                    if (timeout_ratio_cnt < 1) {
                        // 제일 최신 데이터인 경우 타임아웃 되었는지 확인한다.
                        if (currentErrorCode == errorCode) {
                            // 가장 최신 데이터가 타임아웃 되었다.
                            analyzedData.latest_timeout = true;
                        } else {
                            // 가장 최신 데이터가 타임아웃 되지 않았다.
                            analyzedData.latest_timeout = false;
                        }

                        // 도메인 정보 저장
                        analyzedData.domain_value = c.getString(c.getColumnIndex("target_domain_value"));
                        analyzedData.domain_group_id = c.getInt(c.getColumnIndex("domain_group_id"));
                        analyzedData.group_id = c.getInt(c.getColumnIndex("group_id"));
                        analyzedData.db_type_id = c.getInt(c.getColumnIndex("db_type_id"));
                        analyzedData.target_domain_id = c.getInt(c.getColumnIndex("target_domain_id"));
                    }

                    if (currentErrorCode == Error.NONE.getId()) {
                        // Timeout되지 않은 경우 응답속도 저장한다.
                        long startTime = c.getLong(c.getColumnIndex("start_date"));
                        long finishTime = c.getLong(c.getColumnIndex("finish_date"));
                        // Start and finish are millisecond timestamps, so the duration is in ms.
                        int duration = (int) (finishTime - startTime);

                        // The mean response time uses only the newest mSampleCountRecent
                        // successes, while the deviation uses up to mSampleCountDeviation of them.
                        if (response_time_ms_cnt < mSampleCountRecent) {
                            responseTime += duration;
                        }

                        if (response_time_ms_cnt < mSampleCountDeviation) {
                            sumResponseTime += duration;
                            diffListResponseTime.add((float) duration);
                        }
                        response_time_ms_cnt++;
                    } else if (currentErrorCode == Error.TIMEOUT.getId()
                            && timeout_ratio_cnt < mSampleCountRecent) {
                        // 최근 데이터의 Timeout만 카운팅한다.
                        timeoutCnt++;
                    }

                    timeout_ratio_cnt++;

                    // Reading stops after mSampleCountDeviation rows, in step with the LIMIT in
                    // the query.
                    if (timeout_ratio_cnt >= mSampleCountDeviation) {
                        break;
                    }
                }

                c.close();
            }

            // 분석된 데이터 저장
            // 계산된 시간 저장
            analyzedData.date = Calendar.getInstance().getTimeInMillis();

            // 응답 시간 저장
            if (response_time_ms_cnt > mSampleCountRecent) {
                response_time_ms_cnt = mSampleCountRecent;
            }
            // A domain group with no successful sample is skipped entirely. It gets no new
            // analyzed row and takes no part in the min/max ranges, so any earlier row in
            // tbl_analyzed_data stays as it was.
            if (response_time_ms_cnt < 1) {
                Logger.d(TAG, "response_time_ms_cnt < 1");
                continue; // Cannot calculate response_time_ms
            }
            analyzedData.response_time_ms = responseTime / response_time_ms_cnt;

            // Timeout 저장
            if (timeout_ratio_cnt > mSampleCountRecent) {
                timeout_ratio_cnt = mSampleCountRecent;
            }
            // The count is an int, so comparing it with EPSILON only tests for zero.
            if (timeout_ratio_cnt < EPSILON) {
                Logger.d(TAG, "timeout_ratio_cnt < EPSILON");
                continue; // Cannot calculate timeout_ratio
            }
            float timeout = timeoutCnt / (float) timeout_ratio_cnt;
            analyzedData.timeout_ratio = timeout;

            // 응답속도 표준편차 저장
            float average = sumResponseTime / diffListResponseTime.size();
            float sigmaPart = 0.0f;
            for (float diff : diffListResponseTime) {
                // 평균과 차이를 구해서 제곱
                float pow = diff - average;
                pow = pow * pow;
                sigmaPart += pow;
            }
            float standard_deviation = (float) Math.sqrt(sigmaPart / diffListResponseTime.size());
            analyzedData.standard_deviation = standard_deviation;

            // 임시 리스트에 저장
            analyzedDataList.add(analyzedData);
        }

        // middle data
        class DomainGroupMiddleData {
            private int group_id;
            private int db_type_id;
            private float min_response;
            private float max_response;
            private float min_timeout;
            private float max_timeout;
            private float min_deviation;
            private float max_deviation;
        }
        // 각 그룹별 최대/최소값 구하기
        List<DomainGroupMiddleData> maxMinList = new ArrayList<>();
        for (AnalyzedData data : analyzedDataList) {
            // 계산된 도메인별 최소/최대 값 확인해서 저장한다.
            DomainGroupMiddleData middleData = null;
            for (DomainGroupMiddleData m : maxMinList) {
                if (data.group_id == m.group_id &&
                        data.db_type_id == m.db_type_id) {
                    middleData = m;
                    break;
                }
            }

            // The first analyzed row of a pair seeds both min and max.
            if (middleData == null) {
                middleData = new DomainGroupMiddleData();
                maxMinList.add(middleData);

                // 그룹 정보 초기 저장
                middleData.group_id = data.group_id;
                middleData.db_type_id = data.db_type_id;
                // 초기 최대값/최소값 저장
                middleData.min_response = data.response_time_ms;
                middleData.max_response = data.response_time_ms;
                middleData.min_timeout = data.timeout_ratio;
                middleData.max_timeout = data.timeout_ratio;
                middleData.min_deviation = data.standard_deviation;
                middleData.max_deviation = data.standard_deviation;
            } else {
                if (data.response_time_ms < middleData.min_response) {
                    middleData.min_response = data.response_time_ms;
                }

                if (data.response_time_ms > middleData.max_response) {
                    middleData.max_response = data.response_time_ms;
                }

                if (data.timeout_ratio < middleData.min_timeout) {
                    middleData.min_timeout = data.timeout_ratio;
                }

                if (data.timeout_ratio > middleData.max_timeout) {
                    middleData.max_timeout = data.timeout_ratio;
                }

                if (data.standard_deviation < middleData.min_deviation) {
                    middleData.min_deviation = data.standard_deviation;
                }

                if (data.standard_deviation > middleData.max_deviation) {
                    middleData.max_deviation = data.standard_deviation;
                }
            }
        }

        // 각 그룹별 개별 값 구하기
        for (AnalyzedData data : analyzedDataList) {
            // 최대/최소값 가져오기
            DomainGroupMiddleData middleData = null;
            for (DomainGroupMiddleData m : maxMinList) {
                if (data.group_id == m.group_id &&
                        data.db_type_id == m.db_type_id) {
                    middleData = m;
                    break;
                }
            }

            // 원래는 있어야 하는데 없다.
            if (middleData == null) {
                Logger.e(TAG, "middleData is null. Something is wrong.");
                continue;
            }

            // 0 ~ 1 값 변환
            // response_time_ms_pos
            if ((middleData.max_response - middleData.min_response)
                    < EPSILON) {
                data.response_time_ms_pos = 0;
            } else {
                data.response_time_ms_pos = (data.response_time_ms - middleData.min_response)
                        / (middleData.max_response - middleData.min_response);
            }

            // timeout_ratio_pos
            if ((middleData.max_timeout - middleData.min_timeout)
                    < EPSILON) {
                data.timeout_ratio_pos = 0;
            } else {
                data.timeout_ratio_pos = (data.timeout_ratio - middleData.min_timeout)
                        / (middleData.max_timeout - middleData.min_timeout);
            }

            // standard_deviation_pos
            if ((middleData.max_deviation - middleData.min_deviation)
                    < EPSILON) {
                data.standard_deviation_pos = 0;
            } else {
                data.standard_deviation_pos = (data.standard_deviation - middleData.min_deviation)
                        / (middleData.max_deviation - middleData.min_deviation);
            }

            // Total result 값 구하기
            data.result = (data.response_time_ms_pos * mWeight_ResponseTime
                    + data.timeout_ratio_pos * mWeight_Timeout
                    + data.standard_deviation_pos * mWeight_StandardDeviation)
                    + (data.latest_timeout ? 1 : 0);
            if (data.result > 1) {
                // 1보다 커지지 않는다. 최대 1로 맞춰준다.
                data.result = 1;
            }

            // 최신 데이터를 갱신한다.
            updateAnalyzedData(data);
        }
    }

    /**
     * 해당 서비스 그룹/DB타입에 대한 기본 도메인을 가져오는 함수.<br />
     * 해당 조건의 데이터가 없는 경우 {@link OptimalDomainNotExistDomainException} 발생
     *
     * @param domainGroupValue 서비스 그룹
     * @param domainTypeValue  DB 타입
     * @return 해당 그룹/타입에 등록된 첫 번째 도메인
     * @throws OptimalDomainInvalidParameterException 원하는 그룹/타입이 {@link EnumTableType}에 존재하지 않는 경우
     * @throws OptimalDomainNotExistDomainException   해당 그룹/타입에 등록된 도메인이 존재하지 않음
     */
    public String getDefaultDomainValue(String domainGroupValue,
                                         String domainTypeValue) throws OptimalDomainInvalidParameterException,
            OptimalDomainNotExistDomainException,
            OptimalDomainUnknownException {
        // 조건에 해당하는 도메인 값 가져오기
        List<String> defaultDomainValues = getDefaultDomainValues(domainGroupValue,
                domainTypeValue);

        // The list is never empty here: getDefaultDomainValues throws when no row matches. The
        // first entry is the one with the lowest domain group id.
        return defaultDomainValues.get(0);
    }

    /**
     * 해당 서비스 그룹/DB타입에 등록된 도메인 목록을 가져오는 함수.<br />
     * 해당 조건의 데이터가 없는 경우 {@link OptimalDomainNotExistDomainException} 발생
     *
     * @param domainGroupValue 서비스 그룹
     * @param domainTypeValue  DB 타입
     * @return 해당 그룹/타입의 도메인 목록 (도메인 그룹 ID순)
     * @throws OptimalDomainInvalidParameterException 원하는 그룹/타입이 {@link EnumTableType}에 존재하지 않는 경우
     * @throws OptimalDomainNotExistDomainException   해당 그룹/타입에 등록된 도메인이 존재하지 않음
     */
    public List<String> getDefaultDomainValues(String domainGroupValue,
                                                String domainTypeValue) throws OptimalDomainInvalidParameterException,
            OptimalDomainNotExistDomainException,
            OptimalDomainUnknownException {
        // 함수 호출 조건 Sanity Check
        BaseEnumData group = getEnumData(EnumTableType.GROUP, domainGroupValue);
        BaseEnumData domainType = getEnumData(EnumTableType.DB_TYPE, domainTypeValue);

        // 조건에 해당하는 도메인 값 가져오기
        Logger.v(TAG, "getDefaultDomainValue(" + group.toString() + ", " +
                domainType.toString() + ")");

        // Sanity check
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }

        // 결과값 리스트
        List<String> returnValueList = new ArrayList<>();

        // Enum Table을 Join해서 가져오는 기본 Query
        String joinEnumQuery = "SELECT " +
                "t.value AS domainValue, " +
                "* FROM " +
                "tbl_domain_group d INNER JOIN enum_group g ON d.group_id=g.id " +
                "INNER JOIN enum_db_type b ON d.db_type_id=b.id " +
                "INNER JOIN enum_target_domain t ON d.target_domain_id=t.id";

        String query = joinEnumQuery +
                " WHERE g.id=" + group.getId() +
                " AND b.id=" + domainType.getId();

        // 도메인 그룹 ID순 정렬
        query += " ORDER BY d.id";

        Cursor c = null;
        try {
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
            throw new OptimalDomainUnknownException(e);
        }

        if (c != null) {
            // Zero matching rows means the group and type exist but have no domains, which is
            // reported as NotExistDomain.
            if (c.getCount() >= 1) {
                while (c.moveToNext()) {
                    String domainName = c.getString(c.getColumnIndex("domainValue"));
                    returnValueList.add(domainName);
                }
                c.close();
            } else {
                c.close();
                throw new OptimalDomainNotExistDomainException();
            }
        } else {
            throw new OptimalDomainUnknownException("c == null");
        }

        if (returnValueList.size() <= 0) {
            throw new OptimalDomainUnknownException("TextUtils.isEmpty(returnValue)");
        }

        return returnValueList;
    }

    /**
     * 해당 조건에 대한 모든 도메인 그룹 정보를 가져오는 함수.
     * <p>조건이 null 또는 빈 값인 경우 해당 조건 없이 가져온다.
     *
     * @param domainGroupValue DomainGroup
     * @param domainTypeValue  DomainType
     * @return 해당 조건으로 검색된 도메인 그룹 목록
     */
    public List<DomainGroup> getDomainGroupList(String domainGroupValue,
                                                 String domainTypeValue) throws OptimalDomainNotInitializedException,
            OptimalDomainUnknownException {
        // Sanity check
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }

        // 인자값 Validation 검사
        BaseEnumData group = null;
        // A null or empty value means no filter. A non-empty value that is not in the enum table
        // throws InvalidParameter instead of returning an empty list.
        if (!TextUtils.isEmpty(domainGroupValue)) {
            group = getEnumData(EnumTableType.GROUP, domainGroupValue);
        }

        BaseEnumData domainType = null;
        if (!TextUtils.isEmpty(domainTypeValue)) {
            domainType = getEnumData(EnumTableType.DB_TYPE, domainTypeValue);
        }

        // 기본 Query
        String query = "SELECT " +
                "d.id AS domain_group_id, " +
                "g.value AS group_value, " +
                "b.value AS db_type_value, " +
                "t.value AS target_domain_value, " +
                "* FROM " +
                "tbl_domain_group d INNER JOIN enum_group g ON d.group_id=g.id " +
                "INNER JOIN enum_db_type b ON d.db_type_id=b.id " +
                "INNER JOIN enum_target_domain t ON d.target_domain_id=t.id";

        // 인자값 조합에 따른, 다른 Query 적용
        if (group != null) {
            query =
                    "SELECT " +
                            "d.id AS domain_group_id, " +
                            "g.value AS group_value, " +
                            "b.value AS db_type_value, " +
                            "t.value AS target_domain_value, " +
                            "* FROM " +
                            "tbl_domain_group d INNER JOIN enum_group g ON d.group_id=g.id " +
                            "INNER JOIN enum_db_type b ON d.db_type_id=b.id " +
                            "INNER JOIN enum_target_domain t ON d.target_domain_id=t.id" +
                            " WHERE g.id=" + group.getId();
            if (domainType != null) {
                query += " AND b.id=" + domainType.getId();
            }
        } else if (domainType != null) {
            query =
                    "SELECT " +
                            "d.id AS domain_group_id, " +
                            "g.value AS group_value, " +
                            "b.value AS db_type_value, " +
                            "t.value AS target_domain_value, " +
                            "* FROM " +
                            "tbl_domain_group d INNER JOIN enum_group g ON d.group_id=g.id " +
                            "INNER JOIN enum_db_type b ON d.db_type_id=b.id " +
                            "INNER JOIN enum_target_domain t ON d.target_domain_id=t.id" +
                            " WHERE b.id=" + domainType.getId();
        }

        List<DomainGroup> list = new ArrayList<>();

        // DB 쿼리를 통해 Cursor 얻음
        Cursor c;
        try {
            // A failed query yields an empty list, so callers cannot tell it apart from "no domain
            // groups".
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
            c = null;
        }
        // Cursor의 데이터를 DomainGroup으로 만들어 List에 추가함

        while (c != null && c.moveToNext()) {
            // A row that fails to map is logged and skipped, and the rest of the list is still
            // returned.
            try {
                DomainGroup domainGroup = new DomainGroup(
                        c.getInt(c.getColumnIndex("domain_group_id")),
                        c.getString(c.getColumnIndex("group_value")),
                        c.getString(c.getColumnIndex("db_type_value")),
                        c.getString(c.getColumnIndex("target_domain_value")));
                list.add(domainGroup);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }

        if (c != null) {
            c.close();
        }

        return list;
    }
}
