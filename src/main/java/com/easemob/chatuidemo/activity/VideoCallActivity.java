package com.easemob.chatuidemo.activity;

/**
 * 视频通话: 与语音通话相同的呼叫和挂断, 标题见清单
 */
public class VideoCallActivity extends VoiceCallActivity {
}
