/*
 * Builds ordered rows of labelled personal fields from a server response through three static
 * parsers, parseContact, parsePregnant and parseCondition. Each parser first creates one row per
 * label, pairing a display name with the JSON key at the same position in a parallel key list. It
 * then walks the result array and copies each present key's string value into the row at a fixed
 * index. Because the rows exist before parsing, the returned list keeps its full length even when
 * result is absent or empty; only the values stay unset, and in the first two parsers the choice
 * arrays as well. The parsers share no state, and each returns a new list.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries one row: a display label, the JSON key it is read from, the value as a string, optional
 * choice strings and a flag that only parseCondition sets.
 */
public class PersonalInfoamicationContactBean extends Base {
    /* 要展示的字符串的名称，姓名，住址等等 */
    private String StringName;
    /* 对应接口数据的名称，地址为adrress，姓名为real_name */
    private String interfaceName;
    /**
     * Holds the last string read for interfaceName across the result elements; null if no element
     * had the key.
     */
    private String Stringvalue;
    /**
     * parseCondition sets this to true for its first four rows and false for the other three; the
     * other parsers leave the default false.
     */
    private boolean isRadioButton;
    //    单选按钮的选项
    private String[] strArray;

    public String[] getStrArray() {
        return strArray;
    }

    public void setStrArray(String[] strArray) {
        this.strArray = strArray;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getStringName() {
        return StringName;
    }

    public void setStringName(String stringName) {
        StringName = stringName;
    }

    public String getStringvalue() {
        return Stringvalue;
    }

    public void setStringvalue(String stringvalue) {
        Stringvalue = stringvalue;
    }

    public boolean isRadioButton() {
        return isRadioButton;
    }

    public void setRadioButton(boolean radioButton) {
        isRadioButton = radioButton;
    }

    /**
     * Always returns null; rows are built by the static parsers instead.
     */
    @Override
    public Base parseObject(JSONObject jsonObject) throws AppException {
        return null;
    }

    /**
     * 专门解析联系方式的数据
     *
     * @param result
     * @return
     * @throws AppException
     * @throws JSONException
     */
    public static List<PersonalInfoamicationContactBean> parseContact(String result) throws AppException, JSONException {
        /*真正返回的数据*/
        JSONObject jsonObject = Result.parse(result);
        /*需要获取数据的网络接口数组*/
        List<PersonalInfoamicationContactBean> list = new ArrayList<PersonalInfoamicationContactBean>();
        // Labels and keys are parallel lists: row i gets strList.get(i) and
        // strInterNameList.get(i), so both must keep the same length and order, and the hard-coded
        // indexes 0 to 9 below assume this exact order.
        List<String> strList = new ArrayList<String>();
        strList.add("姓名");
        strList.add("所在地");
        strList.add("电话号码");
        strList.add("邮箱");
        strList.add("身份证号");
        strList.add("生日");
        strList.add("身高");
        strList.add("职业");
        strList.add("工作领域");
        strList.add("学历");

        List<String> strInterNameList = new ArrayList<String>();
        strInterNameList.add("real_name");
        strInterNameList.add("address");
        strInterNameList.add("mobile");
        strInterNameList.add("email");
        strInterNameList.add("certificate_no");
        strInterNameList.add("birthday");
        strInterNameList.add("height");
        strInterNameList.add("occupation");
        strInterNameList.add("work_field");
        strInterNameList.add("education");
        // All ten rows are built before parsing, so callers can index them even when the response
        // has no data; their values then stay null.
        for (int i = 0; i < strList.size(); i++) {
            PersonalInfoamicationContactBean p = new PersonalInfoamicationContactBean();
            p.setStringName(strList.get(i));
            p.setInterfaceName(strInterNameList.get(i));
            list.add(p);
        }
        // An absent or JSON null result returns the ten unfilled rows; a result that is not an
        // array makes getJSONArray throw JSONException.
        if (!jsonObject.isNull("result")) {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // Every element is checked for every key, so when two elements carry the same key the
            // later value replaces the earlier one, and keys an element lacks keep their prior
            // values.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject simpleJson = jsonArray.getJSONObject(i);
                // has() is true for a key mapped to JSON null, so unlike isNull it still lets
                // getString run for such a key.
                if (simpleJson.has("real_name")) {
                    String s = simpleJson.getString("real_name");
                    // Index 0 is the real_name row only because real_name comes first in the key
                    // list; reordering either list without changing these indexes puts values
                    // under the wrong labels.
                    list.get(0).setStringvalue(s);
                }
                if (simpleJson.has("address")) {
                    String s = simpleJson.getString("address");
                    list.get(1).setStringvalue(s);
                }
                if (simpleJson.has("mobile")) {
                    String s = simpleJson.getString("mobile");
                    list.get(2).setStringvalue(s);
                }
                if (simpleJson.has("email")) {
                    String s = simpleJson.getString("email");
                    list.get(3).setStringvalue(s);
                }
                if (simpleJson.has("certificate_no")) {
                    String s = simpleJson.getString("certificate_no");
                    list.get(4).setStringvalue(s);
                }
                if (simpleJson.has("birthday")) {
                    String s = simpleJson.getString("birthday");
                    list.get(5).setStringvalue(s);
                }
                if (simpleJson.has("height")) {
                    String s = simpleJson.getString("height");
                    list.get(6).setStringvalue(s);
                }
                if (simpleJson.has("occupation")) {
                    String s = simpleJson.getString("occupation");
                    // The choice list is attached only when occupation is present, so the row's
                    // strArray stays null if no element has the key; work_field and education
                    // behave the same way.
                    String[] arrayStr = new String[]{"政企中高管理者", "专业技术人员(医生、律师、运动员)", "行政人员（文员、办事员等", "服务人员(导游、售货员、家政等)", "工业生产者(工人、司机等)", "农业生产者(农林牧渔)", "军人", "学生", "无工作", "其他"};
                    list.get(7).setStrArray(arrayStr);
                    list.get(7).setStringvalue(s);
                }
                if (simpleJson.has("work_field")) {
                    String s = simpleJson.getString("work_field");
                    list.get(8).setStringvalue(s);
                    String[] workStr = new String[]{"IT及互联网领域", "医疗卫生领域", "生物化学领域", "体育运动领域"};
                    list.get(8).setStrArray(workStr);
                }
                if (simpleJson.has("education")) {
                    String s = simpleJson.getString("education");
                    String[] educationStr = new String[]{"研究生及以上", "本科及大专", "高中及中专", "初中及技校", "小学及以下"};
                    list.get(9).setStrArray(educationStr);
                    list.get(9).setStringvalue(s);
                }
            }
        }

        return list;
    }

    /**
     * 专门解析孕期信息的数据
     *
     * @param result
     * @return
     * @throws AppException
     * @throws JSONException
     */
    public static List<PersonalInfoamicationContactBean> parsePregnant(String result) throws AppException, JSONException {
        /*真正返回的数据*/
        JSONObject jsonObject = Result.parse(result);
        /*需要获取数据的网络接口数组*/
        List<PersonalInfoamicationContactBean> list = new ArrayList<PersonalInfoamicationContactBean>();
        // Same parallel-list layout as parseContact: the ten labels and ten keys line up by index,
        // and the fixed list.get(0) to list.get(9) calls below rely on that order.
        List<String> str = new ArrayList<String>();
        str.add("孕产状态");
        str.add("末次月经时间");
        str.add("受孕数");
        str.add("受孕方式");
        str.add("首次怀孕");
        str.add("血型");
        str.add("RH因子");
        str.add("所在医院");
        str.add("建档编号");
        str.add("孕前体重");
        List<String> strInterName = new ArrayList<String>();
        strInterName.add("pregnant_stage");
        strInterName.add("last_menstruation");
        strInterName.add("foetu_num");
        strInterName.add("ingravidation_type");
        strInterName.add("first_ingravidation");
        strInterName.add("blood_type");
        strInterName.add("blood_rh");
        strInterName.add("hospital");
        strInterName.add("file_sn");
        strInterName.add("weight_beforepreg");
        for (int i = 0; i < str.size(); i++) {
            PersonalInfoamicationContactBean p = new PersonalInfoamicationContactBean();
            p.setStringName(str.get(i));
            p.setInterfaceName(strInterName.get(i));
            list.add(p);
        }

        // An absent or null result returns the ten rows with null values and null choice arrays.
        if (!jsonObject.isNull("result")) {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject simpleJson = jsonArray.getJSONObject(i);
                if (simpleJson.has("pregnant_stage")) {
                    // The stage is stored exactly as getString returns it and is not looked up in
                    // strAry; the array only supplies the choices.
                    String s = simpleJson.getString("pregnant_stage");
                    list.get(0).setStringvalue(s);
                    String[] strAry = new String[]{"非孕产期", "备孕期", "怀孕期", "产褥期"};
                    list.get(0).setStrArray(strAry);
                }
                // The rows for last_menstruation, hospital, file_sn and weight_beforepreg never
                // get a choice array.
                if (simpleJson.has("last_menstruation")) {
                    String s = simpleJson.getString("last_menstruation");
                    list.get(1).setStringvalue(s);
                }
                if (simpleJson.has("foetu_num")) {
                    String s = simpleJson.getString("foetu_num");
                    list.get(2).setStringvalue(s);
                    String[] strAry = new String[]{"单胞胎", "双胞胎", "多胞胎"};
                    list.get(2).setStrArray(strAry);
                }
                if (simpleJson.has("ingravidation_type")) {
                    String s = simpleJson.getString("ingravidation_type");
                    list.get(3).setStringvalue(s);
                    String[] strAry = new String[]{"自然受孕", "人工授精", "试管婴儿"};
                    list.get(3).setStrArray(strAry);
                }
                if (simpleJson.has("first_ingravidation")) {
                    String s = simpleJson.getString("first_ingravidation");
                    list.get(4).setStringvalue(s);
                    String[] strAry = new String[]{"是", "否"};
                    list.get(4).setStrArray(strAry);
                }
                if (simpleJson.has("blood_type")) {
                    String s = simpleJson.getString("blood_type");
                    list.get(5).setStringvalue(s);
                    String[] strAry = new String[]{"A", "B", "O", "AB"};
                    list.get(5).setStrArray(strAry);
                }
                if (simpleJson.has("blood_rh")) {
                    String s = simpleJson.getString("blood_rh");
                    list.get(6).setStringvalue(s);
                    String[] strAry = new String[]{"RH阳性", "RH阴性"};
                    list.get(6).setStrArray(strAry);
                }
                if (simpleJson.has("hospital")) {
                    String s = simpleJson.getString("hospital");
                    list.get(7).setStringvalue(s);
                }
                if (simpleJson.has("file_sn")) {
                    String s = simpleJson.getString("file_sn");
                    list.get(8).setStringvalue(s);
                }
                if (simpleJson.has("weight_beforepreg")) {
                    String s = simpleJson.getString("weight_beforepreg");
                    list.get(9).setStringvalue(s);
                }
            }
        }
        return list;
    }

    /**
     * 解析身体状况信息
     *
     * @param result
     * @return
     * @throws AppException
     * @throws JSONException
     */
    public static List<PersonalInfoamicationContactBean> parseCondition(String result) throws AppException, JSONException {
        /*真正返回的数据*/
        JSONObject jsonObject = Result.parse(result);
        /*需要获取数据的网络接口数组*/
        List<PersonalInfoamicationContactBean> list = new ArrayList<PersonalInfoamicationContactBean>();
        // The seven labels line up by index with the seven keys in interNameStr, and the fixed
        // indexes 0 to 6 below depend on that order.
        List<String> str = new ArrayList<String>();
        str.add("怀孕分娩史");
        str.add("家族病史");
        str.add("个人病史");
        str.add("心理情况");
        str.add("饮食方式");
        str.add("运动方式");
        str.add("婚姻状况");

        List<String> interNameStr = new ArrayList<String>();
        interNameStr.add("pregnant_history");
        interNameStr.add("famil_dease");
        interNameStr.add("private_dease");
        interNameStr.add("psychology");
        interNameStr.add("diet");
        interNameStr.add("sports_type");
        interNameStr.add("marriage");
        // The seven rows must exist before the choice arrays are attached, because setStrArray is
        // called through list.get(i).
        for (int i = 0; i < str.size(); i++) {
            PersonalInfoamicationContactBean p = new PersonalInfoamicationContactBean();
            p.setStringName(str.get(i));
            p.setInterfaceName(interNameStr.get(i));
            list.add(p);
        }
        // Unlike the other two parsers, the choice arrays and the flag are set before parsing and
        // whatever the response holds, so every row has its choices even when result is absent.
        String[] array1 = new String[]{"妊高症史", "妊娠期糖尿病史", "巨大儿分娩史", "早产史", "染色体异常患儿史", "剖宫产史", "肌瘤剔除术史", "多囊卵巢综合征史", "不孕史", "自然流产史", "人流史", "畸形胎儿分娩史", "胎死宫内史", "宫外孕史", "卵巢囊肿手术史"};
        list.get(0).setStrArray(array1);
        list.get(0).setRadioButton(true);


        String[] array2 = new String[]{"高血压", "糖尿病", "甲状腺", "肿瘤"};
        list.get(1).setStrArray(array2);
        list.get(1).setRadioButton(true);

        String[] array3 = new String[]{"慢性高血压", "I型糖尿病", "II型糖尿病", "肾病", "脂肪肝", "肝病", "甲亢", "胆结石", "肾结石", "尿道炎", "甲减", "亚临床甲减", "哮喘", "心脏病", "系统性红斑狼疮", "再生障碍性贫血", "特发性血小板减少性紫癜", "阑尾炎", "胆囊炎", "胰腺炎", "炎症性肠病", "便秘", "乳腺病", "过敏性疾病", "癫痫", "自身免疫病", "血液病", "牙龈炎", "男方染色体异常", "女方染色体异常", "子宫肌瘤", "子宫畸形", "霉菌性阴道炎", "滴虫性阴道炎", "细菌性阴道病", "梅毒", "淋病", "卵巢囊肿", "宫颈内口松弛"};
        list.get(2).setStrArray(array3);
        list.get(2).setRadioButton(true);

        String[] array4 = new String[]{"抑郁", "焦虑", "良好"};
        list.get(3).setStrArray(array4);
        list.get(3).setRadioButton(true);

        // Rows 4 and 5 get separate arrays with the same three entries, so changing one row's
        // array does not affect the other.
        String[] array5 = new String[]{"好", "中", "差"};
        list.get(4).setStrArray(array5);
        list.get(4).setRadioButton(false);

        String[] array6 = new String[]{"好", "中", "差"};
        list.get(5).setStrArray(array6);
        list.get(5).setRadioButton(false);

        String[] array7 = new String[]{"单身", "已婚", "离婚"};
        list.get(6).setStrArray(array7);
        list.get(6).setRadioButton(false);
        // This checks isNull(), as the other parsers do. An explicit null result skips the
        // parsing, so the default rows are returned.
        if (!jsonObject.isNull("result")) {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // As in the other parsers, a later element's value for a key overwrites an earlier
            // one, and values are stored as strings without being checked against the row's
            // choices.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject simpleJson = jsonArray.getJSONObject(i);
                if (simpleJson.has("pregnant_history")) {
                    String s = simpleJson.getString("pregnant_history");
                    list.get(0).setStringvalue(s);
                }
                if (simpleJson.has("famil_dease")) {
                    String s = simpleJson.getString("famil_dease");
                    list.get(1).setStringvalue(s);
                }
                if (simpleJson.has("private_dease")) {
                    String s = simpleJson.getString("private_dease");
                    list.get(2).setStringvalue(s);
                }
                if (simpleJson.has("psychology")) {
                    String s = simpleJson.getString("psychology");
                    list.get(3).setStringvalue(s);
                }
                if (simpleJson.has("diet")) {
                    String s = simpleJson.getString("diet");
                    list.get(4).setStringvalue(s);
                }
                if (simpleJson.has("sports_type")) {
                    String s = simpleJson.getString("sports_type");
                    list.get(5).setStringvalue(s);
                }
                if (simpleJson.has("marriage")) {
                    String s = simpleJson.getString("marriage");
                    list.get(6).setStringvalue(s);
                }
            }
        }
        return list;
    }
}
