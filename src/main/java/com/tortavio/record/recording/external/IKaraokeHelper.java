/*
 * Defines the operations for an external sound card and sidetone: open, mic volume, reverb mode
 * and close.
 */
package com.tortavio.record.recording.external;

import com.tortavio.record.model.EchoEnum;

/**
 * 外置声卡和耳返接口
 */
public interface IKaraokeHelper {

    void openSideTone2(); // 打开耳返

    void setMicVolume2(int micVolume); // 麦克风音量

    void setPreMode(EchoEnum echoEnum); // 混响模式

    void closeDevice(); // 关闭设备
}
