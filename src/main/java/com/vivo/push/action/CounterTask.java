/*
 * Copies the min and max values of a quota command into the shared PushConfigStore under two
 * separate decoded keys, min first, so later readers find both as plain ints.
 */
package com.vivo.push.action;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.message.QuotaCommand;
import com.vivo.push.util.PushConfigStore;

public final class CounterTask extends AbstractPushHandler {
  public CounterTask(PushCommand command) {
    super(command);
  }

  @Override
  public final void execute(PushCommand command) {
    // A non-quota command makes this cast throw.
    QuotaCommand quotaCommand = (QuotaCommand) command;
    int minValue = quotaCommand.getMinValue();
    int maxValue = quotaCommand.getMaxValue();
    PushConfigStore.getInstance().putInt(StringDecoder._se_v1("").intern(), minValue);
    PushConfigStore.getInstance().putInt(StringDecoder._se_v1("").intern(), maxValue);
  }
}
