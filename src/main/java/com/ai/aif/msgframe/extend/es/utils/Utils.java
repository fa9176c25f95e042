/*
 * Static helpers that connect the message framework to Elasticsearch through the Jest client.
 * Mapping lists come from reflecting over message classes (getMsgMapping, getMappingAttribute),
 * and prepareMapping renders them into a PutMapping action. assembleDoc and the prepareIndex*
 * methods turn messages into Index or Bulk actions. execute sends any action through the ESClient
 * singleton, and the converResult2* methods read search hits back into producer or consumer trace
 * models. Apart from the logger, the class keeps no shared state.
 */
package com.ai.aif.msgframe.extend.es.utils;

import com.ai.aif.msgframe.common.message.MsgFByteMessage;
import com.ai.aif.msgframe.common.message.MsgFMapMessage;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.common.message.MsgFObjectMessage;
import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.aif.msgframe.common.util.InetAddressUtil;
import com.ai.aif.msgframe.extend.es.client.ESClient;
import com.ai.aif.msgframe.extend.es.configure.MappingAttribute;
import com.ai.aif.msgframe.extend.es.exception.ElasticsearchException;
import com.ai.aif.msgframe.extend.es.message.EsConMessage;
import com.ai.aif.msgframe.extend.es.message.EsMessage;
import com.ai.aif.msgframe.extend.es.message.EsProMessage;
import com.ai.aif.msgframe.extend.es.message.ResponseProMessageModel;
import com.alibaba.fastjson.JSON;

import io.searchbox.action.Action;
import io.searchbox.client.JestResult;
import io.searchbox.client.JestResultHandler;
import io.searchbox.core.Bulk;
import io.searchbox.core.Index;
import io.searchbox.core.SearchResult;
import io.searchbox.indices.mapping.PutMapping;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @ClassName: Utils
 * @Description   es的工具类
 */
public class Utils {
    /**
     * Loaded by name in getMsgMapping, so it must match the real class name of EsMessage or
     * Class.forName throws ClassNotFoundException.
     */
    private static final String msgClassName = "com.ai.aif.msgframe.extend.es.message.EsMessage";
    private static Logger logger = LoggerFactory.getLogger(Utils.class);

    /**
     * 执行elasticsearch请求
     * 
     * @param request
     * @param resultHandler
     * @param errorMessage
     * @return
     */
    public static <T extends JestResult> T execute(final Action<T> request, final JestResultHandler<T> resultHandler, final String errorMessage) {
        // Stays null on the callback path, so callers that pass a handler get null back and must
        // read the outcome inside the handler.
        T result = null;
        try {
            //回调执行
            if (resultHandler != null) {
                // Asynchronous send: the response, or a failure, goes to the handler and is not
                // checked or thrown here.
                ESClient.getInstance().executeAsync(request, resultHandler);
            }
            //只执行，不回调
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("开始发送消息轨迹报文到ES");
                }
                result = ESClient.getInstance().execute(request);
                // A failed response throws only when errorMessage is non-null; with a null
                // errorMessage the failed result is returned for the caller to inspect.
                if (!result.isSucceeded()) {
                    if (errorMessage != null) { throw new ElasticsearchException(errorMessage + ":" + result.getErrorMessage()); }
                }
            }
        }
        catch (IOException e) {
            // I/O failures on the synchronous send are always wrapped, even when errorMessage is
            // null.
            throw new ElasticsearchException(errorMessage, e);
        }
        return result;
    }

    /**
     * 
     * @Title: getMsgMapping
     * @Description: 获得mapping的集合属性列表
     */
    public static List<MappingAttribute> getMsgMapping() throws Exception {
        // getDeclaredFields sees only fields declared on EsMessage itself, not those of its
        // subclasses or superclasses.
        Class<?> messageClass = Class.forName(msgClassName);
        Field[] fields = messageClass.getDeclaredFields();
        List<MappingAttribute> mappingAttributeList = new ArrayList<MappingAttribute>();
        for (Field field : fields) {
            if (!field.getName().equals("serialVersionUID")) {
                // The type is the simple Java type name, for example "String" or "Date", which
                // prepareMapping lowercases into the mapping type.
                MappingAttribute mappingAttribute = new MappingAttribute(field.getName(), field.getType().getSimpleName());
                mappingAttribute.setStore("yes");
                mappingAttributeList.add(mappingAttribute);
            }
        }
        return mappingAttributeList;
    }

    /**
     * 创建mapping
     * 
     * @param mapping
     * @return
     */
    protected static PutMapping prepareMapping(List<MappingAttribute> mapping, String index, String type) throws Exception {
        // Only a null list is rejected here; an empty list leaves no comma in the builder, so
        // lastIndexOf returns -1 and the substring call below throws
        // StringIndexOutOfBoundsException.
        if (mapping == null) { throw new Exception("ES的Mapping集合为空,无法添加"); }
        StringBuilder mappingBuilder = new StringBuilder();
        mappingBuilder.append("{\"" + type + "\":{\"properties\": { ");
        for (MappingAttribute mapTemp : mapping) {
            if (mapTemp.getAttribute() != null && mapTemp.getType() != null) {
                // Names and values are concatenated as they are, so they must not contain quotes
                // or other JSON special characters.
                mappingBuilder.append("\"" + mapTemp.getAttribute() + "\" : ");
                mappingBuilder.append("{ \"type\" : " + "\"" + mapTemp.getType().toLowerCase() + "\"");
                if (mapTemp.getStore() != null) {
                    mappingBuilder.append(", \"store\" : \"" + mapTemp.getStore() + "\"");
                }
                if (mapTemp.getIndex() != null) {
                    mappingBuilder.append(", \"index\" : \"" + mapTemp.getIndex() + "\"");
                }
                if (mapTemp.getFormat() != null) {
                    mappingBuilder.append(", \"format\" : \"" + mapTemp.getFormat() + "\"");
                }
                // Every property ends with a comma; the last one is cut out after the loop.
                mappingBuilder.append("},");
            }
            else {
                // A single entry missing its attribute or type aborts the whole mapping.
                throw new Exception("attribute和type属性不能为空");
            }
        }
        mappingBuilder.append(" }}}");
        // Example: one attribute msgId of type String with store "yes" builds {"t":{"properties":
        // { "msgId" : { "type" : "string", "store" : "yes"}, }}}. Removing the last comma turns
        // this into valid JSON.
        int lastCommaIndex = mappingBuilder.lastIndexOf(",");
        return new PutMapping.Builder(index, type, mappingBuilder.substring(0, lastCommaIndex) + mappingBuilder.substring(lastCommaIndex + 1, mappingBuilder.length())).build();
    }

    /**
     * 添加map数据
     * 
     * @param index
     * @param type
     * @param source
     * @return
     */
    public static Bulk prepareIndexMapRequest(String index, String type, List<Map<String, Object>> source) {
        Bulk.Builder bulk = new Bulk.Builder();
        for (Map<String, Object> temp : source) {
            // Each document gets a fresh random UUID, so sending the same map again adds a new
            // document instead of overwriting one. refresh(true) makes the document searchable
            // right after the request.
            Index doc = new Index.Builder(temp).index(index).type(type).id(UUID.randomUUID().toString()).refresh(true).build();
            bulk.addAction(doc);
        }
        return bulk.build();
    }

    /**
     * 添加POJO数据
     * 
     * @param index
     * @param type
     * @param source
     * @return
     */
    public static Bulk prepareIndexPojoRequest(String index, String type, List<EsMessage> source) {
        Bulk.Builder bulk = new Bulk.Builder();
        for (EsMessage message : source) {
            Index doc = null ;
            // Any element that is not an EsProMessage is cast to EsConMessage, so some other
            // EsMessage subtype would throw ClassCastException.
            if(message instanceof EsProMessage){
            	EsProMessage msg = (EsProMessage) message;
                doc = new Index.Builder(msg).index(index).type(type).id(UUID.randomUUID().toString()).refresh(true).build();
            }else{
            	EsConMessage msg = (EsConMessage) message;
                doc = new Index.Builder(msg).index(index).type(type).id(UUID.randomUUID().toString()).refresh(true).build();
            }
            
            bulk.addAction(doc);
        }
        return bulk.build();
    }

    /**
     * 将查询的结果封装成生产模型列表中
     * 
     * @param searchResult
     * @return
     */
    public static List<EsProMessage> converResult2EsProMessage(SearchResult searchResult) {
        // The hit count is read through EsMessage, and the hits are then read again so that each
        // source is deserialized as EsProMessage. With no hits the method returns null, not an
        // empty list.
        int total = searchResult.getHits(EsMessage.class).size();
        if (total > 0) {
            List<EsProMessage> esMessageList = new ArrayList<EsProMessage>();
            for (SearchResult.Hit<EsProMessage, Void> resource : searchResult.getHits(EsProMessage.class)) {
                esMessageList.add(resource.source);
            }
            return esMessageList;
        }
        return null;
    }
    
    /**
     * 将查询的结果封装成生产模型实体中
     * 
     * @param searchResult
     * @return
     */
    public static ResponseProMessageModel converResult2EsProMessageModel(SearchResult searchResult) {
    	ResponseProMessageModel response=new ResponseProMessageModel();
        // totals comes from getTotal, the overall match count, while the list holds only the hits
        // returned in this response. For example, 120 matches with a page size of 10 give totals
        // 120 and 10 entries.
        int total = searchResult.getHits(EsMessage.class).size();
        response.setTotals(searchResult.getTotal().intValue());
        if (total > 0) {
        	
        	
            List<EsProMessage> esMessageList = new ArrayList<EsProMessage>();
            for (SearchResult.Hit<EsProMessage, Void> resource : searchResult.getHits(EsProMessage.class)) {
                esMessageList.add(resource.source);
            }
            response.setEsProList(esMessageList);
            return response;
        }else{
        	
            // With no hits, esProList is left unset on the response; only totals is filled in.
            return response;
        }
    }

    /**
     * 将查询的结果封装成消费模型列表中
     * 
     * @param searchResult
     * @return
     */
    public static List<EsConMessage> converResult2EsConMessage(SearchResult searchResult) {
        // Same pattern as the producer variant: the hits are deserialized as EsConMessage, and
        // null is returned when there are none.
        int total = searchResult.getHits(EsMessage.class).size();
        if (total > 0) {
            List<EsConMessage> esMessageList = new ArrayList<EsConMessage>();
            for (SearchResult.Hit<EsConMessage, Void> resource : searchResult.getHits(EsConMessage.class)) {
                esMessageList.add(resource.source);
            }
            return esMessageList;
        }
        return null;
    }
    
    
    /**
     * 对象封装成doc
     * 
     * @param esMessage
     * @param msgMessage
     * @return
     */
    protected static Index assembleDoc(String index, String type, EsMessage esMessage, MsgFMessage msgMessage) {
        // With a null msgMessage nothing is copied, and esMessage is indexed with whatever fields
        // it already has.
        if (msgMessage != null) {
            // The destination is read from the "topic" header attribute.
            esMessage.setDestination(msgMessage.getHeaderAttribute("topic"));
            esMessage.setMsgId(msgMessage.getMsgId());
            // Records the address and host name of the machine running this code, not those of the
            // message sender.
            esMessage.setIp(InetAddressUtil.getIp());
            esMessage.setHostName(InetAddressUtil.getHostName());
            esMessage.setMsgHead(msgMessage.getHeaderMap().toString());
            esMessage.setTag(msgMessage.getFilterTag());
            esMessage.setCreateDate(new Date());

            if (logger.isDebugEnabled()) {
                logger.debug("开始装配轨迹报文,msgId=" + msgMessage.getMsgId() + ",index=" + index + ",type=" + type);
            }
            // The content is chosen by payload kind: text is kept as it is, map and object
            // payloads are serialized to JSON with fastjson, and bytes are decoded as UTF-8. Any
            // other kind leaves the existing content untouched.
            if (msgMessage instanceof MsgFTextMessage) {
                esMessage.setContent(((MsgFTextMessage) msgMessage).getText());
            }
            else if (msgMessage instanceof MsgFMapMessage) {
                esMessage.setContent(JSON.toJSONString(((MsgFMapMessage) msgMessage).getMapmessage()));
            }
            else if (msgMessage instanceof MsgFObjectMessage) {
                esMessage.setContent(JSON.toJSONString(((MsgFObjectMessage) msgMessage).getMsg()));
            }
            else if (msgMessage instanceof MsgFByteMessage) {
                esMessage.setContent(new String(((MsgFByteMessage) msgMessage).getBytearray(), StandardCharsets.UTF_8));
            }

            // Copied only when present, so a search key already set on esMessage is not cleared.
            if (msgMessage.getKeys() != null) {
                esMessage.setSearchkey(msgMessage.getKeys());
            }

        }
        Index doc = null ;
        if(esMessage instanceof EsProMessage){
        	EsProMessage msg = (EsProMessage) esMessage;
            // Unlike the bulk builders, the document id is getEsId. Indexing again with the same
            // id replaces the earlier document, which lets later trace updates land on one record.
            doc = new Index.Builder(msg).index(index).type(type).id(esMessage.getEsId()).refresh(true).build();
        }else{
        	
        	EsConMessage msg = (EsConMessage) esMessage;
            doc = new Index.Builder(msg).index(index).type(type).id(esMessage.getEsId()).refresh(true).build();
        }
        
        return doc;
    }
    

	  /**
     * attributes
     * 
     * @return List
     * @throws Exception
     */
    public static List getMappingAttribute(Class clazz) throws Exception {

        // Unlike getMsgMapping, this method does not skip serialVersionUID and does not set store.
        List<MappingAttribute> mappingAttributeList = new ArrayList<MappingAttribute>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {

            MappingAttribute mappingAttribute = new MappingAttribute(field.getName(), field.getType().getSimpleName());
            // The fields "id" and "node" are marked not_analyzed so Elasticsearch matches them as
            // whole values instead of tokenizing them.
            if (field.getName().equals("id")) {
                mappingAttribute.setIndex("not_analyzed");
            }
            if (field.getName().equals("node")) {
                mappingAttribute.setIndex("not_analyzed");
            }
            mappingAttributeList.add(mappingAttribute);
        }
        // Only the direct superclass is added; fields of deeper ancestors are not included. If a
        // field is declared in both classes, it appears twice in the list.
        Field[] superFields = clazz.getSuperclass().getDeclaredFields();
        for (Field field : superFields) {

            MappingAttribute mappingAttribute = new MappingAttribute(field.getName(), field.getType().getSimpleName());
            if (field.getName().equals("id")) {
                mappingAttribute.setIndex("not_analyzed");
            }
            if (field.getName().equals("node")) {
                mappingAttribute.setIndex("not_analyzed");
            }
            mappingAttributeList.add(mappingAttribute);
        }

        return mappingAttributeList;
    }

}
