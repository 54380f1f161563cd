package com.brivorio.base.net

enum class State{
    //初始化
    IDLE,
    //加载中
    LOADING,
    //数据加载完成
    SUCCESS,
    //数据加载失败，此时服务器有数据返回
    FAILURE,
    //数据加载异常
    EXCEPTION,
    //数据全部加载完成
    ENDED
}
