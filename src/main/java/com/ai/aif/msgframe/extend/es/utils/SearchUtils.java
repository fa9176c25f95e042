package com.ai.aif.msgframe.extend.es.utils;

import com.ai.aif.msgframe.common.util.StringUtils;
import com.ai.aif.msgframe.extend.es.message.EsConMessage;
import com.ai.aif.msgframe.extend.es.message.EsProMessage;
import com.ai.aif.msgframe.extend.es.message.ResponseProMessageModel;

import io.searchbox.core.Search;
import io.searchbox.core.SearchResult;
import io.searchbox.core.search.sort.Sort;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.builder.SearchSourceBuilder;

/**
 * Static Elasticsearch query helpers for producer and consumer message records. Every search goes
 * through execute from Utils, and failures are reported as null lists or a count of 0 rather than
 * thrown.
 */
public class SearchUtils extends Utils {

	/**
	 * Offset and page size used by the overloads that take no paging arguments.
	 */
	private final static int defaultFrom = 0;
	private final static int defaultSize = 100;

	/**
	 * 含有搜索词,输出索引中所有含有该词的文档
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attribute	属性
	 * @param value	属性值
	 * @param offset 查询相对偏移
	 * @param size 查询的数量
	 * @return List<EsProMessage>
	 */
	public static List<EsProMessage> searchProByAttribute(Set<String> indexs, Set<String> type, String attribute, Object value, int offset, int size){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		// Operator.AND makes every analyzed term of value required in attribute, instead of any
		// one of them.
		searchSourceBuilder.query(QueryBuilders.matchQuery(attribute, value).operator(Operator.AND));//查询某个属性是否含有某个值
		//分页
		if(size>0){
			searchSourceBuilder.from(offset).size(size);
		}
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		// On failure this returns null, not an empty list, so callers must check for null.
		if(searchResult.isSucceeded()){
			return converResult2EsProMessage(searchResult);
		}
		return null;
	}
	
	/**
	 * 含有搜索词,输出索引中所有含有该词的文档
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attribute	属性
	 * @param value	属性值
	 * @param offset 查询相对偏移
	 * @param size 查询的数量
	 * @return List<EsConMessage>
	 */
	public static List<EsConMessage> searchConByAttribute(Set<String> indexs, Set<String> type, String attribute, Object value, int offset, int size){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		searchSourceBuilder.query(QueryBuilders.matchQuery(attribute, value).operator(Operator.AND));//查询某个属性是否含有某个值
		//分页
		if(size>0){
			searchSourceBuilder.from(offset).size(size);
		}
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsConMessage(searchResult);
		}
		return null;
	}
	
	
	/**
	 * 精确匹配,根据msgId查询
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param msgId	消息Id
	 * @param startTime 消息发送的起始时间
	 * @param endTime 消息发送的结束时间
	 * @return List<EsProMessage>
	 */
	public static List<EsProMessage> geProducerByMsgId(Set<String> indexs, Set<String> type, String msgId, Date startTime, Date endTime){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		// The term queries are not analyzed, so msgId and node must equal the indexed value
		// exactly. No size is set, so only the server's default number of hits comes back.
		searchSourceBuilder.query(QueryBuilders.boolQuery()
				.must(QueryBuilders.rangeQuery("createDate") .from(DateTools.format(DateFormats.DEFAULT,startTime)).to(DateTools.format(DateFormats.DEFAULT,endTime)))
				.must(QueryBuilders.termQuery("msgId", msgId))
				.must(QueryBuilders.termQuery("node", "producer")));
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate")) 
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsProMessage(searchResult);
		}
		return null;
	}

	/**
	 * 模糊匹配,根据content查询
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param context	消息话单中的内容
	 * @param startTime 消息发送的起始时间
	 * @param endTime 消息发送的结束时间
	 * @return List<EsProMessage>
	 */
	public static List<EsProMessage> geProducerByContext(Set<String> indexs, Set<String> type, String context, Date startTime, Date endTime){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		searchSourceBuilder.query(QueryBuilders.boolQuery()
				.must(QueryBuilders.rangeQuery("createDate").from(DateTools.format(DateFormats.DEFAULT,startTime)).to(DateTools.format(DateFormats.DEFAULT,endTime)))
				.must(QueryBuilders.matchQuery("content", context).operator(Operator.AND))//must表示相当于and操作
				.must(QueryBuilders.termQuery("node","producer")));

		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate")) 
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsProMessage(searchResult);
		}
		return null;
	}

	/**
	 * 模糊匹配,根据features查询
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param features 消息的特征，可以是用户执行，用户手机号以及用户登录信息
	 * @param startTime 消息发送的起始时间
	 * @param endTime 消息发送的结束时间
	 * @return List<EsProMessage>
	 */
	public static List<EsProMessage> geProducerByFeatures(Set<String> indexs, Set<String> type, String features, Date startTime, Date endTime){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		searchSourceBuilder.query(QueryBuilders.boolQuery()
				.must(QueryBuilders.rangeQuery("createDate").from(DateTools.format(DateFormats.DEFAULT,startTime)).to(DateTools.format(DateFormats.DEFAULT,endTime)))
				.must(QueryBuilders.multiMatchQuery(features, "operator", "phone", "userinfo"))
				.must(QueryBuilders.termQuery("node", "producer")));
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsProMessage(searchResult);
		}
		return null;
	}

	
	/**
	 * 模糊匹配,根据或查询查询
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param features 消息的特征，可以是用户执行，用户手机号以及用户登录信息
	 * @param msgId 消息ID
	 * @param content 消息数据内容
	 * @param isSuccess 是否发送成功
	 * @param startTime 消息发送的起始时间
	 * @param endTime 消息发送的结束时间
	 * @param offset 查询相对偏移
	 * @param size 查询的数量
	 * @return ResponseProMessageModel
	 */
	public static ResponseProMessageModel getProducerMsg(Set<String> indexs, Set<String> type,
													String features, String msgId, String content,
													String isSuccess, Date startTime, Date endTime,int offset,int  size){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		// getProducerMsgCount builds the same clauses, so its total describes the pages returned
		// here. A filter changed in one method must also change in the other.
		BoolQueryBuilder queryParams = QueryBuilders.boolQuery();
		//boolQuery
		if (startTime != null && endTime!=null){
			// The time range is added only when both dates are set. One null date drops the range
			// entirely. This method and getProducerMsgCount use DateFormats.DEFAULT_ES, while the
			// geProducerBy methods use DateFormats.DEFAULT.
			queryParams.must(QueryBuilders.rangeQuery("createDate")
					.from(DateTools.format(DateFormats.DEFAULT_ES,startTime))
					.to(DateTools.format(DateFormats.DEFAULT_ES,endTime)));//时间范围
		}
		if (!StringUtils.isEmpty(msgId)){
			queryParams.must(QueryBuilders.matchQuery("msgId",msgId).operator(Operator.AND));

		}

		if (!StringUtils.isEmpty(features)){
			String escapedFeatures = escapeQueryString(features);
			BoolQueryBuilder featuresParams = QueryBuilders.boolQuery();
			// The three should clauses sit in their own bool query, which is added as one must. At
			// least one of operator, phone or userinfo must contain the text, while the other
			// filters still all apply.
			featuresParams.should(QueryBuilders.queryStringQuery("*"+escapedFeatures+"*").field("operator"));
			featuresParams.should(QueryBuilders.queryStringQuery("*"+escapedFeatures+"*").field("phone"));
			featuresParams.should(QueryBuilders.queryStringQuery("*"+escapedFeatures+"*").field("userinfo"));
			queryParams.must(featuresParams);
		}
		if (!StringUtils.isEmpty(content)){
			// The leading and trailing stars make this a contains match on content. Escaping keeps
			// any star or colon typed by the user literal.
			queryParams.must(QueryBuilders.queryStringQuery("*"+escapeQueryString(content)+"*").field("content"));
		}
		if (!StringUtils.isEmpty(isSuccess)){
			queryParams.must(QueryBuilders.matchQuery("isSuccess",isSuccess).operator(Operator.AND));
		}
		// This clause is always added, so results are limited to producer records even when every
		// optional filter is empty.
		queryParams.must(QueryBuilders.matchQuery("node","producer").operator(Operator.AND));
		searchSourceBuilder.query(queryParams);
		if (size > 0){
			searchSourceBuilder.from(offset).size(size);
		}
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate", Sort.Sorting.DESC))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsProMessageModel(searchResult);
		}
		return null;
	}

	/**
	 * 模糊匹配,根据features查询,总的个数
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param features 消息的特征，可以是用户执行，用户手机号以及用户登录信息
	 * @param msgId 消息ID
	 * @param content 消息数据内容
	 * @param isSuccess 是否发送成功
	 * @param startTime 消息发送的起始时间
	 * @param endTime 消息发送的结束时间
	 * @return int
	 */
	public static int getProducerMsgCount(Set<String> indexs, Set<String> type, String features, String msgId, String content, String isSuccess, Date startTime, Date endTime){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		BoolQueryBuilder queryParams = QueryBuilders.boolQuery();
		if (startTime != null && endTime!=null){
			queryParams.must(QueryBuilders.rangeQuery("createDate")
					.from(DateTools.format(DateFormats.DEFAULT_ES,startTime))
					.to(DateTools.format(DateFormats.DEFAULT_ES,endTime)));//时间范围
		}
		if (!StringUtils.isEmpty(msgId)){
			queryParams.must(QueryBuilders.matchQuery("msgId",msgId).operator(Operator.AND));

		}

		if (!StringUtils.isEmpty(features)){
			String escapedFeatures = escapeQueryString(features);
			BoolQueryBuilder featuresParams = QueryBuilders.boolQuery();
			featuresParams.should(QueryBuilders.queryStringQuery("*"+escapedFeatures+"*").field("operator"));
			featuresParams.should(QueryBuilders.queryStringQuery("*"+escapedFeatures+"*").field("phone"));
			featuresParams.should(QueryBuilders.queryStringQuery("*"+escapedFeatures+"*").field("userinfo"));
			queryParams.must(featuresParams);
		}
		if (!StringUtils.isEmpty(content)){
			queryParams.must(QueryBuilders.queryStringQuery("*"+escapeQueryString(content)+"*").field("content"));
		}
		if (!StringUtils.isEmpty(isSuccess)){
			queryParams.must(QueryBuilders.matchQuery("isSuccess",isSuccess).operator(Operator.AND));
		}
		queryParams.must(QueryBuilders.matchQuery("node","producer").operator(Operator.AND));
		// No from or size is set because only the hit total is read, not the hits.
		searchSourceBuilder.query(queryParams);
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			// The total is narrowed to int, so a count above 2,147,483,647 would wrap. A failed
			// search returns 0, which looks the same as no matches.
			return searchResult.getTotal().intValue();
		}
		return 0;
	}

	/**
	 * 统计索引中含有该搜索词的文档数
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attribute	属性
	 * @param value	属性值
	 * @return int
	 */
	public static int countByAttribute(Set<String> indexs, Set<String> type, String attribute, Object value){
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		// Only the total is read, so no paging is set and the hits are not converted.
		searchSourceBuilder.query(QueryBuilders.matchQuery(attribute, value).operator(Operator.AND));//查询某个属性是否含有某个值
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return searchResult.getTotal().intValue();
		}
		return 0;
	}

	
	/**
	 * 含有搜索词,输出索引中含有该词的文档,最多显示defaultSize条数据
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attribute	属性
	 * @param value	属性值
	 * @return List<EsProMessage>
	 */
	public static List<EsProMessage> searchProByAttribute(Set<String> indexs, Set<String> type, String attribute, Object value){
		// Same query with offset 0 and at most 100 hits.
		return  searchProByAttribute(indexs, type, attribute, value, defaultFrom, defaultSize);
	}

	
	/**
	 * 含有搜索词,输出索引中含有该词的文档,最多显示defaultSize条数据
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attribute	属性
	 * @param value	属性值
	 * @return List<EsConMessage>
	 */
	public static List<EsConMessage> searchConByAttribute(Set<String> indexs, Set<String> type, String attribute, Object value){
		return  searchConByAttribute(indexs, type, attribute, value, defaultFrom, defaultSize);
	}

	
	/**
	 * 查询es中的producer的数据(根据多个字段组合查询)
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attriParms 需要查询的字段以及值
	 * @param offset 查询相对偏移
	 * @param size 查询的数量
	 * @return List<EsProMessage>
	 * @throws Exception
	 */
	public static List<EsProMessage> searchProByAttributes(Set<String> indexs, Set<String> type, Map<String, Object> attriParms, int offset, int size) throws Exception{
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
		// Checked before the loop because a bool query with no clauses would match every document.
		// A null map throws NullPointerException here instead.
		if(attriParms.isEmpty()) throw new Exception("多字段组合查询,条件不能为空!");
		//判断是AND操作,还是OR操作,这里默认为AND操作
		for (Map.Entry<String, Object> entry : attriParms.entrySet()) {
			// Each entry becomes its own must clause, so all fields must match. Operator.AND also
			// requires every analyzed term of a value, so "a b" needs both a and b.
			boolQueryBuilder.must(QueryBuilders.matchQuery(entry.getKey(), entry.getValue()).operator(Operator.AND));
		}
		searchSourceBuilder.query(boolQueryBuilder);//查询某个属性是否含有某个值
		//分页
		if(size>0){
			searchSourceBuilder.from(offset).size(size);
		}

		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsProMessage(searchResult);
		}
		return null;
	}
	
	/**
	 * 查询es中的producer的数据(精确查询,根据多个字段组合查询)
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attriParms 需要查询的字段以及值
	 * @param offset 查询相对偏移
	 * @param size 查询的数量
	 * @return List<EsProMessage>
	 * @throws Exception
	 */
	public static List<EsProMessage> searchProByMsgId(Set<String> indexs, Set<String> type, Map<String, Object> attriParms, int offset, int size) throws Exception{
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
		if(attriParms.isEmpty()) throw new Exception("多字段组合查询,条件不能为空!");
		//判断是AND操作,还是OR操作,这里默认为AND操作
		for (Map.Entry<String, Object> entry : attriParms.entrySet()) {
			//精确查询(多数情况下,反向索引 会 对查询条件进行分析,匹配时会将我们完全不想看到的数据也返回回来.所以需要使用到phrase query.)
			boolQueryBuilder.must(QueryBuilders.matchPhrasePrefixQuery(entry.getKey(), entry.getValue()).slop(0));
		}
		searchSourceBuilder.query(boolQueryBuilder);//查询某个属性是否含有某个值
		//分页
		if(size>0){
			searchSourceBuilder.from(offset).size(size);
		}
		
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsProMessage(searchResult);
		}
		return null;
	}
	
	/**
	 * 查询es中的consumer的数据
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attriParms 需要查询的字段以及值
	 * @param offset 查询相对偏移
	 * @param size 查询的数量
	 * @return List<EsConMessage>
	 * @throws Exception
	 */
	public static List<EsConMessage> searchConByMsgId(Set<String> indexs, Set<String> type, Map<String, Object> attriParms, int offset, int size) throws Exception{
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
		// Same phrase-prefix matching as searchProByMsgId, but hits are converted to consumer
		// messages.
		if(attriParms.isEmpty()) throw new Exception("多字段组合查询,条件不能为空!");
		//判断是AND操作,还是OR操作,这里默认为AND操作
		for (Map.Entry<String, Object> entry : attriParms.entrySet()) {
			//精确查询(多数情况下,反向索引 会 对查询条件进行分析,匹配时会将我们完全不想看到的数据也返回回来.所以需要使用到phrase query.)
			boolQueryBuilder.must(QueryBuilders.matchPhrasePrefixQuery(entry.getKey(), entry.getValue()).slop(0));
		}
		searchSourceBuilder.query(boolQueryBuilder);//查询某个属性是否含有某个值
		//分页
		if(size>0){
			searchSourceBuilder.from(offset).size(size);
		}
		
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsConMessage(searchResult);
		}
		return null;
	}
	
	/**
	 * 查询es中的consumer的数据(根据多个字段组合查询)
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attriParms 需要查询的字段以及值
	 * @param offset 查询相对偏移
	 * @param size 查询的数量
	 * @return List<EsConMessage>
	 * @throws Exception
	 */
	public static List<EsConMessage> searchConByAttributes(Set<String> indexs, Set<String> type, Map<String, Object> attriParms, int offset, int size) throws Exception{
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
		if(attriParms.isEmpty()) throw new Exception("多字段组合查询,条件不能为空!");
		//判断是AND操作,还是OR操作,这里默认为AND操作
		for (Map.Entry<String, Object> entry : attriParms.entrySet()) {
			boolQueryBuilder.must(QueryBuilders.matchQuery(entry.getKey(), entry.getValue()).operator(Operator.AND));
		}
		searchSourceBuilder.query(boolQueryBuilder);//查询某个属性是否含有某个值
		//分页
		if(size>0){
			searchSourceBuilder.from(offset).size(size);
		}
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return converResult2EsConMessage(searchResult);
		}
		return null;
	}
	
	
	/**
	 * 查询满足条件的总条数(根据多个字段组合查询)
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attriParms 需要查询的字段以及值
	 * @return int
	 * @throws Exception
	 */
	public static int countByAttribute(Set<String> indexs, Set<String> type, Map<String, Object> attriParms) throws Exception{
		//创建查询条件
		SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
		// Same empty-map guard as the search methods, so a count never silently covers the whole
		// index.
		if(attriParms.isEmpty()) throw new Exception("多字段组合查询,条件不能为空!");
		//被设置为两个操作符，AND，OR，and语义将会变成一个布尔查询内的must(与操作)，or语义会变成should(或操作)
		for (Map.Entry<String, Object> entry : attriParms.entrySet()) {
			boolQueryBuilder.must(QueryBuilders.matchQuery(entry.getKey(), entry.getValue()).operator(Operator.AND));
		}
		searchSourceBuilder.query(boolQueryBuilder);
		//创建查询结果
		Search search = new Search.Builder(searchSourceBuilder.toString())
				.addSort(new Sort("createDate"))
				.addIndices(indexs) //同时在不同的索引中查询
				.addTypes(type)
				.build();
		SearchResult searchResult = execute(search, null, "通过字符串查询失败");
		if(searchResult.isSucceeded()){
			return searchResult.getTotal().intValue();
		}
		return 0;
	}
	
	/**
	 * 查询es中的producer的数据,最多defaultSize条
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attriParms 需要查询的字段以及值
	 * @return List<EsProMessage>
	 * @throws Exception
	 */
	public static List<EsProMessage> searchProByAttributes(Set<String> indexs, Set<String> type, Map<String, Object> attriParms) throws Exception{
		// Delegates with offset 0 and a page of 100, so more matches are not returned.
		return searchProByAttributes(indexs, type, attriParms, defaultFrom, defaultSize);
	}
	
	/**
	 * 查询es中的consumer的数据
	 * @param indexs 索引
	 * @param type  索引类型
	 * @param attriParms 需要查询的字段以及值
	 * @return List<EsConMessage>
	 * @throws Exception
	 */
	public static List<EsConMessage> searchConByAttributes(Set<String> indexs, Set<String> type, Map<String, Object> attriParms) throws Exception{
		return searchConByAttributes(indexs, type, attriParms, defaultFrom, defaultSize);
	}

	/**
	 * 对query_string语法中的保留字符进行转义,使其按字面文本匹配
	 * @param text 查询文本
	 * @return String
	 */
	private static String escapeQueryString(String text){
		// Each character becomes at most two, so length times two is the largest result. A null
		// text throws here, which is why every caller first checks StringUtils.isEmpty.
		StringBuilder sb = new StringBuilder(text.length() * 2);
		for (char c : text.toCharArray()) {
			// The set holds query_string reserved characters, backslash included, so a user
			// backslash is doubled. For example, "a:b*" becomes "a\:b\*", and the caller's
			// wrapping gives "*a\:b\**", so only the outer stars act as wildcards.
			if ("\\+-=&|><!(){}[]^\"~*?:/".indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
