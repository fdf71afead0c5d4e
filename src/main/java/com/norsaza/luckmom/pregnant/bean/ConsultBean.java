/*
 * Groups two consultation-type entries, consult_type_2 and consult_type_3; either one is null
 * unless set.
 */
package com.norsaza.luckmom.pregnant.bean;

public class ConsultBean extends BaseBean{
	private ConsultTypeBean consult_type_2;
	private ConsultTypeBean consult_type_3;
	public ConsultTypeBean getConsult_type_2() {
		return consult_type_2;
	}
	public void setConsult_type_2(ConsultTypeBean consult_type_2) {
		this.consult_type_2 = consult_type_2;
	}
	public ConsultTypeBean getConsult_type_3() {
		return consult_type_3;
	}
	public void setConsult_type_3(ConsultTypeBean consult_type_3) {
		this.consult_type_3 = consult_type_3;
	}
	
	
}
