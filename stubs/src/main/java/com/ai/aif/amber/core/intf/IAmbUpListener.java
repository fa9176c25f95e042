package com.ai.aif.amber.core.intf;

import java.io.InputStream;

/**
 * Stand-in for the configuration centre's listener: it is handed the new copy of a file.
 */
public interface IAmbUpListener {

	void reload(InputStream inputstream);

}
