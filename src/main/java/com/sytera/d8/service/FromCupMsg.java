package com.sytera.d8.service;

/**
 * 杯子主动返回消息实体
 */
public class FromCupMsg {
}
