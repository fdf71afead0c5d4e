/*
 * Holds three lists of PersonalInfoamicationContactBean rows, the same type that parseContact,
 * parsePregnant and parseCondition return, with plain getters and setters and no parsing of its
 * own.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.List;

import org.json.JSONObject;

/**
 * 解析个人信息中的联系加及其他的实体类
 *
 */

public class PersonaInformTotalBean extends Base {
    private List<PersonalInfoamicationContactBean> listcontact;
    private List<PersonalInfoamicationContactBean> listPregnant;
    private List<PersonalInfoamicationContactBean> listCondition;

    public List<PersonalInfoamicationContactBean> getListcontact() {
        return listcontact;
    }

    public void setListcontact(List<PersonalInfoamicationContactBean> listcontact) {
        this.listcontact = listcontact;
    }

    public List<PersonalInfoamicationContactBean> getListPregnant() {
        return listPregnant;
    }

    public void setListPregnant(List<PersonalInfoamicationContactBean> listPregnant) {
        this.listPregnant = listPregnant;
    }

    public List<PersonalInfoamicationContactBean> getListCondition() {
        return listCondition;
    }

    public void setListCondition(List<PersonalInfoamicationContactBean> listCondition) {
        this.listCondition = listCondition;
    }

    /**
     * Always returns null; the lists are filled only through the setters, which store the given
     * reference.
     */
    @Override
    public Base parseObject(JSONObject jsonObject) throws AppException {
        return null;
    }
}
