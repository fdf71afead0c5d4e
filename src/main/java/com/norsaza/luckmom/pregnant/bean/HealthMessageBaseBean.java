/*
 * Pairs a display name and a value string with a checked flag, set through the constructor or the
 * setters. Equality and hash codes depend only on Stringvalue. Two beans with the same value but
 * different names or flags are therefore equal and share a hash.
 */
package com.norsaza.luckmom.pregnant.bean;

public class HealthMessageBaseBean extends BaseBean
{
	private String StringName;
	private String Stringvalue;
	private boolean isChecked;
	public HealthMessageBaseBean(String Name,String Stringvalue,boolean isChecked)
	{
		this.StringName=Name;
		this.Stringvalue=Stringvalue;
		this.isChecked=isChecked;
	}
	/**
	 * Two beans match only when both values are non-null and equal strings. The name and isChecked
	 * play no part in the comparison.
	 */
	@Override
	public boolean equals(Object ob) {
		HealthMessageBaseBean o=(HealthMessageBaseBean)ob;
        if (o.Stringvalue!=null && this.Stringvalue!=null) {
            return o.Stringvalue.equals(this.Stringvalue);
        }
        return false;
    }
	/**
	 * A null value hashes to 0; otherwise the string's own hash is used. If Stringvalue is changed
	 * while the bean sits in a hash set or map key, remove it first and re-add it afterwards.
	 */
	@Override
	public int hashCode() {
		return Stringvalue == null ? 0 : Stringvalue.hashCode();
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
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
