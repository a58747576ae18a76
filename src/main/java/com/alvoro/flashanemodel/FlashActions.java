/*
 * Holds the command strings that FlashFunction's switch matches against the command field of the
 * JSON sent from Flash. Three of them (init check, screen size and config paths) produce a JSON
 * reply, and the others trigger actions on the voice service binding or return nothing. Flash must
 * send exactly these strings, and matching is case-sensitive.
 */
package com.alvoro.flashanemodel;

//Command常量
public class FlashActions {
    public static final String FLASH_ACTION_ASYNC_TEST          = "FLASH_TEST";                      //测试异步调用广播事件
    public static final String FLASH_ACTION_GET_SDCARD_PATH     = "GET_MACHINE_PATH";                //获取SDCard中所有配置文件的路径列表
    public static final String FLASH_ACTION_GET_SCREEN_SIZE     = "GET_SCREEN_SIZE";                 //获取Flash容器界面的宽高信息
    public static final String FLASH_ACTION_INIT_EXEC           = "INITIALIZATION_VOICE_SERVICE";    //初始化TF语音服务
    public static final String FLASH_ACTION_INIT_CHECK          = "INITIALIZATION_TF_VOICE_SERVICE";  //检查TF语音服务是否已就绪
    public static final String FLASH_ACTION_ASR_START           = "OPEN_VOICE_INTERACTIVE";          //开始ASR
    public static final String FLASH_ACTION_ASR_STOP            = "END_VOICE_INTERACTIVE";           //停止ASR
    public static final String FLASH_ACTION_ASR_CANCEL          = "CLOSE_VOICE_INTERACTIVE";         //取消ASR
    public static final String FLASH_ACTION_SERVICE_STOP        = "DESTROY_VOICE_SERVICE";           //停止并关闭服务
}
