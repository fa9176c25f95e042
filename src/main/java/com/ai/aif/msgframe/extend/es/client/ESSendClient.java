/*
 * Turns send and consume events of the message framework into trace records and hands them to
 * IndicesUtils for asynchronous indexing into Elasticsearch. Each record takes its user info,
 * phone and operator from the message header, and falls back to the current ServiceManager user
 * when a header is absent. Timing, server and outcome come from the hook context. The target index
 * is the lower-cased topic header plus a suffix from DateTools, and a message without a topic
 * header is logged and not sent.
 */
package com.ai.aif.msgframe.extend.es.client;

import com.ai.aif.msgframe.common.hook.ConsumeMsgContext;
import com.ai.aif.msgframe.common.hook.SendMsgContext;
import com.ai.aif.msgframe.common.message.MsgFByteMessage;
import com.ai.aif.msgframe.common.message.MsgFMapMessage;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.common.message.MsgFObjectMessage;
import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.aif.msgframe.common.util.StringUtils;
import com.ai.aif.msgframe.extend.es.message.EsConMessage;
import com.ai.aif.msgframe.extend.es.message.EsProMessage;
import com.ai.aif.msgframe.extend.es.utils.DateTools;
import com.ai.aif.msgframe.extend.es.utils.IndicesUtils;
import com.ai.appframe2.common.ServiceManager;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ESSendClient {
	 private static final Logger logger = LoggerFactory.getLogger(ESSendClient.class);

	 public void sendEsProMessage(SendMsgContext context){
		 	EsProMessage esProMessage = new EsProMessage();
		 	MsgFMessage  msgMessage   = context.getMsg();
		 	if(logger.isDebugEnabled()){
		 		logger.debug("开始发送轨迹报文到es,messageID="+context.getMsg().getMsgId());
		 	}
		 	// Errors while reading headers are only logged. The record is still completed from the
		 	// context and sent with whatever fields were set before the failure.
		 	try {
				//1拼装报文
					if(msgMessage instanceof MsgFTextMessage){
						// The type name is recorded only for these four subtypes, so any other
						// message leaves msgType unset.
						esProMessage.setMsgType(MsgFTextMessage.class.getName());
					}
					else if(msgMessage instanceof MsgFMapMessage){
						esProMessage.setMsgType(MsgFMapMessage.class.getName());
					}
					else if(msgMessage instanceof MsgFObjectMessage){
						esProMessage.setMsgType(MsgFObjectMessage.class.getName());
					}
					else if(msgMessage instanceof MsgFByteMessage){
						esProMessage.setMsgType(MsgFByteMessage.class.getName());
					}
					
					
					// A header value takes precedence over the logged-in user. The user is
					// serialized to JSON with fastjson, and a serialization failure is logged and
					// leaves userInfo unset.
					if(msgMessage.getHeaderAttribute("userinfo")!=null){
						esProMessage.setUserInfo(msgMessage.getHeaderAttribute("userinfo"));
					}else{
						if(ServiceManager.getUser() != null){
							try{
							esProMessage.setUserInfo(JSONObject.toJSONString(ServiceManager.getUser()));
							}catch(Exception e){
								logger.error("从appframe中获取UserInfo信息出现异常",e);
							}
						}
					}
					
					if(msgMessage.getHeaderAttribute("phone")!=null){
						esProMessage.setPhone(msgMessage.getHeaderAttribute("phone"));
					}else{
						if(ServiceManager.getUser() != null){
							// The phone fallback reads the billId attribute of the user and casts
							// it to String; when the attribute is null, phone stays unset.
							if(ServiceManager.getUser().get("billId")!=null){
								esProMessage.setPhone((String)ServiceManager.getUser().get("billId"));
							}
						}
					}
					
					if(msgMessage.getHeaderAttribute("operator")!=null){
						esProMessage.setOperator(msgMessage.getHeaderAttribute("operator"));
					}else{
						if(ServiceManager.getUser() != null){
							// Without an operator header, the user ID is turned into text with
							// String.valueOf.
							esProMessage.setOperator(String.valueOf(ServiceManager.getUser().getID()));
						}
					}
					
					if(msgMessage.getHeaderAttribute("others")!=null){
						esProMessage.setOthers(msgMessage.getHeaderAttribute("others"));
					}
					
					if(msgMessage.getHeaderAttribute("common")!=null){
						esProMessage.setCommon(msgMessage.getHeaderAttribute("common"));
					}
					


			} catch (Exception e) {
				logger.error("封装ES报文出现异常",e);
			}
			
			// These context fields are set outside the try, so they are present even when header
			// assembly failed.
			esProMessage.setIsSuccess(String.valueOf(context.isSendSucess()));
			esProMessage.setServerName(context.getServerName());
			esProMessage.setBrokerUrl(context.getBrokerAddr());
			esProMessage.setCostTime(context.getCostTime());
			// The send time is the moment the record is built, not a value from the context.
			esProMessage.setSendTime(new Date()); 	
			esProMessage.setEsId(context.getEsId());
			esProMessage.setNode("producer");
			//2 确定发送索引
			if(msgMessage.getHeaderAttribute("topic")==null){
				logger.error("The message did not find the subject and could not send messages to normal elasticSearch");
			}else{
				// For example, topic "OrderTopic" gives an index that starts with "ordertopic" and
				// ends with the DateTools suffix for today.
				String index = getIndex(msgMessage.getHeaderAttribute("topic"));
				IndicesUtils.sendDocAsync(esProMessage, index, "prodcuer_type",msgMessage);
			}
			 	
			
			
	 }
	    
	 /**
	  * Works like sendEsProMessage with the same header fallbacks. It also records the consumer
	  * group and any exception, sets node to consumer and writes with type consumer_type.
	  */
	 public void sendEsConMessage(ConsumeMsgContext context){
		 EsConMessage esConMessage = new EsConMessage();
		 MsgFMessage msgMessage = context.getMessage();
		 esConMessage.setServerName(context.getServerName());
		 esConMessage.setCostTime(context.getCostTime());
		 esConMessage.setCousumeGroup(context.getConsumerGroup());
		 esConMessage.setConsumeTime(new Date());	
		 esConMessage.setEsId(context.getEsId());
		 
		 //封装消费日志报文
		 try {
				esConMessage.setIsSuccess(String.valueOf(context.isSuccess()));
				// The exception text and type are copied only when the text is not blank, so a
				// blank text leaves both unset.
				if(StringUtils.isNotBlank(context.getException())){
					esConMessage.setException(context.getException());
					esConMessage.setExcType(context.getExcType());
				}
				// The same precedence applies as on the producer side: the header first, then the
				// logged-in user serialized with fastjson.
				if(msgMessage.getHeaderAttribute("userinfo")!=null){
					esConMessage.setUserInfo(msgMessage.getHeaderAttribute("userinfo"));
				}else{
					if(ServiceManager.getUser() != null){
						try{
						esConMessage.setUserInfo(JSONObject.toJSONString(ServiceManager.getUser()));
						}catch(Exception e){
							logger.error("从appframe中获取UserInfo信息出现异常",e);
						}
					}
				}
				
				if(msgMessage.getHeaderAttribute("phone")!=null){
					esConMessage.setPhone(msgMessage.getHeaderAttribute("phone"));
				}else{
					if(ServiceManager.getUser() != null){
						if(ServiceManager.getUser().get("billId")!=null)
							esConMessage.setPhone((String)ServiceManager.getUser().get("billId"));
					}
				}
				if(msgMessage.getHeaderAttribute("operator")!=null){
					esConMessage.setOperator(msgMessage.getHeaderAttribute("operator"));
				}else{
					if(ServiceManager.getUser() != null){
						esConMessage.setOperator(String.valueOf(ServiceManager.getUser().getID()));
					}
				}
				if(msgMessage.getHeaderAttribute("others")!=null){
					esConMessage.setOthers(msgMessage.getHeaderAttribute("others"));
				}
				if(msgMessage.getHeaderAttribute("common")!=null){
					esConMessage.setCommon(msgMessage.getHeaderAttribute("common"));
				}
				
			} catch (Exception e) {
				logger.error("封装ES报文出现异常",e);
			}
			// The node is set after the try, so it is present even if header assembly failed.
			esConMessage.setNode("consumer");
			//2 确定发送索引
			if(msgMessage.getHeaderAttribute("topic")==null){
				logger.error("The message did not find the subject and could not send messages to normal elasticSearch");
			}else{
				// This builds the same index name as getIndex, inline.
				String index = msgMessage.getHeaderAttribute("topic").toLowerCase()+DateTools.getSpacedMonth(new Date(),0);
				IndicesUtils.sendDocAsync(esConMessage, index, "consumer_type",msgMessage);
			}
	 }
	    
	    
	    
	 private String getIndex(String topic){
	    // Lower-casing makes topics that differ only in case share one index. The suffix comes
	    // from DateTools for the current date, so the name is computed anew on every send.
	    return topic.toLowerCase()+DateTools.getSpacedMonth(new Date(),0);
	 }
	    
	 

}
