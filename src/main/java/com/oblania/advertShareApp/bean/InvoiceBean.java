/*
 * Serializable invoice row whose BigDecimal money starts null, so it needs a check before
 * arithmetic; isClick starts false.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class InvoiceBean implements Serializable {
	public String id = "";
	public String title = "";
	public String day = "";
	public String startDate = "";
	public String endDate = "";
	public String imgPath = "";
	public BigDecimal money ;
	public boolean isClick = false;
}
