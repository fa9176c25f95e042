/*
 * Loads one process-wide Properties table of messaging and Elasticsearch settings when the class
 * is first initialised, and answers typed lookups from it. System properties choose the source:
 * the Amber remote config when msgframe.config.type is amber, otherwise a path given in
 * msgframe.properties.path, otherwise msgframe.properties on the classpath. The table is static,
 * so every instance reads the same settings, and the path constructor or loadProperties replaces
 * it for all instances at once. Missing keys return null or 0 rather than failing.
 */
package com.ai.aif.msgframe.extend.es.configure;

import com.ai.aif.amber.core.AmberListener;
import com.ai.aif.amber.core.GetFilesPathValue;
import com.ai.aif.msgframe.common.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * File: Configuration.java 
 * Description: 配置类
 */
public class Configuration {

	/**
	 * Shared by all instances and replaced, not merged, by the path constructor and
	 * loadProperties.
	 */
	private static Properties msgProperties = new Properties();
    private static InputStream inputFile;
    
    
    static{
    	String configType = System.getProperty("msgframe.config.type");
    	String msgframePropertiesPath = "msgframe.properties";
    	
    	// Only the exact, case-sensitive value amber selects the remote source; any other value
    	// falls through to local loading.
    	if(null != configType&&StringUtils.isNotBlank(configType)&&configType.equals("amber")){
    		AmberListener.getInstance().initRemote();
    		inputFile = GetFilesPathValue.getInstance().getInputStreamConfig(msgframePropertiesPath, "UTF-8");
    	}else{
    		if(StringUtils.isNotBlank(System.getProperty("msgframe.properties.path"))){
				msgframePropertiesPath = System.getProperty("msgframe.properties.path");
				try {
					inputFile = new FileInputStream(msgframePropertiesPath);
				} catch (FileNotFoundException e) {
					// If the path is not on the file system, the same string is retried as a
					// classpath resource, and it is an error only when both lookups fail.
					inputFile = Thread.currentThread().getContextClassLoader().getResourceAsStream(msgframePropertiesPath);
					if(inputFile==null){
						throw new RuntimeException("初始化解析msgframe.properties文件异常",e);
					}
					
				}
			}else{
				// A missing default resource is not an error: inputFile stays null, the table
				// stays empty and every getter returns its default.
				inputFile = Thread.currentThread().getContextClassLoader().getResourceAsStream(msgframePropertiesPath);
			}
    	}
        try {
        	if(null != inputFile){
        		// The stream is closed only after a successful load; if load throws, the failure
        		// is wrapped and class initialisation fails.
        		msgProperties.load(inputFile);
        		inputFile.close();
        	}
        } 
        catch (IOException e) {
        	throw new RuntimeException("初始化解析msgframe.properties文件异常",e);
        }
    }
    /**
     <p> Description : 构造方法</p>
     <p> Notes: 无参构造</p>
     **/
    public Configuration() {
		
	}
	
	/**
     <p> Description : 构造方法</p>
     <p> Notes: 带文件路径参数的构造函数</p>
     **/
    public Configuration(String filePath) throws Exception {
    	// Builds a new table, so keys from the static load are dropped for every instance, and a
    	// missing resource leaves the shared table empty.
    	msgProperties = new Properties();
		inputFile = Configuration.class.getClassLoader().getResourceAsStream(filePath);
        try {
        	if(null != inputFile){
        		msgProperties.load(inputFile);
        		inputFile.close();
        	}
        } 
        catch (IOException e) {
        	throw new RuntimeException("初始化Configuration类异常",e);
        }
	}
	
	/**
	 <p> Description : 获取配置文件用户指定Key值</p>
	 **/
	public String getValue(String key) {
		String value = null;
		// Returns null for an absent key, the same result callers get for an unset setting.
		if(msgProperties.containsKey(key)){
			value = msgProperties.getProperty(key);
		}
		return value;
    }
	
	/**
	 <p> Description : 加载配置的资源文件</p>
	 **/
	public void loadProperties(Properties props) throws IOException{
        // Stores the caller's object itself, so later changes to props are seen by every instance.
        msgProperties = props;
    }
	
	/**
	 <p> Description : 获取ES集群地址列表</p>
	 <p> Notes: 例如:http://10.16.61.16:9200,http://10.16.61.17:9200</p>
	 **/
    public List<String> getEsUrl() {
    	List<String> list = new ArrayList<String>();
        String esUrl = msgProperties.getProperty("msg.es.url");
        if(esUrl == null){
        	// An unset key gives null, not an empty list, so callers must check for null.
        	return null;
        }
        String[] urlArray = esUrl.split(",");
        for (int i = 0; i < urlArray.length; i++) {
            list.add("http://" + urlArray[i]);
        }
        return list;
    } 
    
    /**
	 <p> Description : 根据用户自定义标识获取获取输入流的读取数据时间超时时间</p>
	 <p> Notes: 通过msg.es.readTimeout属性进行配置</p>
	 **/
    public int getReadTimeOut() {
    	if(!msgProperties.containsKey("msg.es.readTimeout")){
    		return 0;
    	}
        // An unset key gives 0, but a set value is parsed untrimmed, so "30 " or a blank value
        // throws NumberFormatException.
        return Integer.parseInt(msgProperties.getProperty("msg.es.readTimeout"));
    }
    
    public int getNumberOfShards(){
    	if(!msgProperties.containsKey("msg.number.of.shards")){
    		return 0;
    	}
        return Integer.parseInt(msgProperties.getProperty("msg.number.of.shards"));
    }
    
    public int getNumberOfReplicas(){
    	if(!msgProperties.containsKey("msg.number.of.replicas")){
    		return 0;
    	}
        return Integer.parseInt(msgProperties.getProperty("msg.number.of.replicas"));
    }   

    /**
	 <p> Description : 根据用户自定义标识获取连接超时时间</p>
	 <p> Notes: 通过msg.es.connTimeout属性进行配置</p>
	 **/
    public int getconnTimeOut() {
    	if(!msgProperties.containsKey("msg.es.connTimeout")){
    		return 0;
    	}
        return Integer.parseInt(msgProperties.getProperty("msg.es.connTimeout"));
    }
    
    /**
	 <p> Description : 获取异步数据保存配置参数</p>
	 <p> Notes: 通过msg.async.core.thread属性进行配置</p>
	 **/
    public int getCoreSize(){
    	if(!msgProperties.containsKey("msg.async.core.thread")){
    		return 0;
    	}
        return Integer.parseInt(msgProperties.getProperty("msg.async.core.thread"));
    }  
    
    /**
	 <p> Description : 获取异步数据保存配置参数</p>
	 <p> Notes: 通过msg.async.queue.size属性进行配置</p>
	 **/
    public int getQueueSize(){
    	if(!msgProperties.containsKey("msg.async.queue.size")){
    		return 0;
    	}
        // Trimmed before parsing, so " 500 " yields 500.
        return Integer.parseInt(msgProperties.getProperty("msg.async.queue.size").trim());
    }   
    
    /**
	 <p> Description : 获取异步数据保存配置参数</p>
	 <p> Notes: 通过msg.async.max.thread属性进行配置</p>
	 **/
    public int getMaxSize(){
    	if(!msgProperties.containsKey("msg.async.max.thread")){
    		return 0;
    	}
        return Integer.parseInt(msgProperties.getProperty("msg.async.max.thread").trim());
    }   

}
