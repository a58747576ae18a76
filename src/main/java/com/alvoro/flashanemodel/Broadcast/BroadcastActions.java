/*
 * String constants shared by the broadcasting side and the receiver that forwards them. The
 * ACTION_ values are intent actions for voice-service state and recognition results, and the
 * EXTRA_ values are the extra keys those intents carry. BroadcastDeliver subscribes to every
 * action listed here and reads the extras from ACTION_ASR_RESULT and ACTION_ASYNC_TEST.
 */
package com.alvoro.flashanemodel.Broadcast;

/**
 * Every value is used as a raw key. The constant EXTRA_STRING_ASR_RESULT_TYPE holds the string
 * "EXTRA_STRING_ASR_ERROR_RESULT", so a sender writing that literal key will still match it.
 * Changing any string here also requires the same change in every app that sends these broadcasts.
 */
public class BroadcastActions {

    /**
     * 语音服务已经初始化完毕
     */
    public static final String ACTION_INIT_STATE_SUCCESS = "ACTION_INIT_STATE_SUCCESS";

    /**
     * 语音服务初始化失败
     */
    public static final String ACTION_INIT_STATE_FAILED = "ACTION_INIT_STATE_FAILED";

    /**
     * 语音识别开始广播
     */
    public static final String ACTION_ASR_STATE_START = "ACTION_ASR_STATE_START";

    /**
     * 语音结束，进入分析状态
     */
    public static final String ACTION_ASR_STATE_ANALYSIS = "ACTION_ASR_STATE_ANALYSIS";

    /**
     * 语音压根没有开始
     */
    public static final String ACTION_ASR_STATE_STOP = "ACTION_ASR_STATE_STOP";

    /**
     * 压根没有语音服务运行，返回测试内容
     */
    public static final String ACTION_ASYNC_TEST = "ACTION_ASYNC_TEST";

    /**
     * Version 包含的额外内容名称
     * 描述：Version版本
     * 内容：String
     */
    public static final String EXTRA_STRING_VERSION = "EXTRA_STRING_VERSION";

    /**
     * ASR语音服务，语音识别到内容
     */
    public static final String ACTION_ASR_RESULT = "ACTION_ASR_RESULT";

    /**
     * ASR语音识别内容，错误类型
     * 描述： 用在ASR语音服务中， 属于ACTION_ASR_RESULT广播中的额外内容名称
     * 内容：String
     */
    public static final String EXTRA_STRING_ASR_RESULT_TYPE = "EXTRA_STRING_ASR_ERROR_RESULT";

    /**
     * ASR语音识别内容，错误信息具体描述
     * 描述： 用在ASR语音服务中， 属于ACTION_ASR_RESULT广播中的额外内容名称
     * 内容：String
     */
    public static final String EXTRA_STRING_ASR_RESULT_MESSAGE = "EXTRA_STRING_ASR_RESULT_MESSAGE";

    /**
     * ASR语音识别内容，原本录入进来的文本
     * 描述： 用在ASR语音服务中， 属于ACTION_ASR_RESULT广播中的额外内容名称
     * 内容：String
     */
    public static final String EXTRA_STRING_ASR_TEXT = "EXTRA_STRING_ASR_TEXT";

    /**
     * ASR语音识别内容，经过图灵信息库返回的结果
     * 描述： 用在ASR语音服务中， 属于ACTION_ASR_RESULT广播中的额外内容名称
     * 内容：String
     */
    public static final String EXTRA_STRING_ASR_TL_RESPONSE = "EXTRA_STRING_ASR_TL_RESPONSE";
    
}
