/*
 * Logs this app's package name after a decoded prefix, then asks the PushServiceManager bound to
 * the same context to report; the command itself is not read.
 */
package com.vivo.push.action;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PushServiceManager;

final class ReportStatusTask extends com.vivo.push.action.AbstractPushHandler {
  public ReportStatusTask(com.vivo.push.PushCommand command) {
    super(command);
  }

  @Override
  public final void execute(com.vivo.push.PushCommand command) {
    String packageName = context.getPackageName();
    StringBuilder sb = new StringBuilder();
    sb.append(StringDecoder._se_v1("").intern());
    sb.append(packageName);
    PushLogger.d(StringDecoder._se_v1("").intern(), sb.toString());
    PushServiceManager.getInstance(context).report();
  }
}
