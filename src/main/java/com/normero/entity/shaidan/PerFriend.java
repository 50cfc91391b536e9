package com.normero.entity.shaidan;

/**
 * 投资人详情，基于单个用户
 */
public class PerFriend {
}
