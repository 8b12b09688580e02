/*
 * Runs the native Hollywood main loop on this thread, then terminates Hollywood unless Java
 * already requested the exit.
 */
package com.minenia.hollywood;

class HWMain implements Runnable {

  @Override
  public void run() {
    HollywoodActivity.nativeRunHollywood(HollywoodActivity.mApplet, HollywoodActivity.mOptions);
    if (!HollywoodActivity.mExitCalledFromJava) HollywoodActivity.mSingleton.terminateHollywood(false);
  }
}
