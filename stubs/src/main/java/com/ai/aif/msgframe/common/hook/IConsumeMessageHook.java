package com.ai.aif.msgframe.common.hook;

/**
 * Stand-in for the host framework's consume hook: the host calls it around each consumed message.
 */
public interface IConsumeMessageHook {

	void consumeMessageBefore(ConsumeMsgContext context);

	void consumeMessageAfter(ConsumeMsgContext context);

}
