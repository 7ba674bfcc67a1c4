/*
 * Holds one candidate line of an adjust for the detail view: the candidate text, the current
 * user's answer character in data, and the other members' answer characters in item order.
 */
package com.tornenix.eip.adjust;

import com.tornenix.eip.common.ALData;

import java.util.ArrayList;
import java.util.List;

public class AdjustItemListData implements ALData {

	private String data;
	
	private List<String> menberList;
	
	private String yotei;

	public void initField() {
		menberList = new ArrayList<String>();
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<String> getMenberList() {
		return menberList;
	}

	public void setMenberList(List<String> menberList) {
		this.menberList = menberList;
	}

	public String getYotei() {
		return yotei;
	}

	public void setYotei(String yotei) {
		this.yotei = yotei;
	}

}
