/*
 * Pushes updated msgframe.properties content into the shared ESClient so that its search
 * connection is rebuilt.
 */
package com.ai.aif.msgframe.amber.callback.es;

import com.ai.aif.amber.anno.AmberUpdate;
import com.ai.aif.amber.core.intf.IAmbUpListener;
import com.ai.aif.msgframe.common.util.AmberUtil;
import com.ai.aif.msgframe.extend.es.client.ESClient;

import java.io.InputStream;

@AmberUpdate("msgframe.properties")
public class AmberConfigCallBack implements IAmbUpListener{

	@Override
	public void reload(InputStream inputstream) {
		// This is true only while the flag is false, and the flag itself is never changed here.
		if (AmberUtil.getIsconsumed().compareAndSet(false, false)) {
			ESClient.getESClient();
			ESClient.updateConfig(inputstream);
		}
	}
	
}
