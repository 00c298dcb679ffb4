// Stand-in for the Tencent ad SDK's marker interface com.qq.e.base.IInApp (an Activity that hosts in-app ads).
package com.qq.e.base;

public interface IInApp {
}
