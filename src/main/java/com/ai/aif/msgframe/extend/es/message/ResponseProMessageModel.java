/*
 * Holds one page of produced-message results read back from Elasticsearch, with totals carried
 * separately from the list size.
 */
package com.ai.aif.msgframe.extend.es.message;

import java.util.List;

/**
 * <p>File: ResponseProMessageModel.java<p>
 * <p>Description: ES查询多条生产消息响应实体对象<p>
 */	
public class ResponseProMessageModel {
	// 查询ES数据集合
	private List<EsProMessage> esProList;
	
	// 结果总条数
	private int totals;

	public List<EsProMessage> getEsProList() {
		return esProList;
	}

	public void setEsProList(List<EsProMessage> esProList) {
		this.esProList = esProList;
	}

	public int getTotals() {
		return totals;
	}

	public void setTotals(int totals) {
		this.totals = totals;
	}

}
