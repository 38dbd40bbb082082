/*
 * Sends "getsettings" and wraps the reply in ApaGetSettingsCommandResult so callers get a
 * SapaService.Settings.
 */
package com.samsung.android.sdk.professionalaudio;

final class ApaGetSettingsCommand extends ApaCommand {
    public ApaGetSettingsCommand() {
        super("getsettings");
    }

    @Override
    ApaCommandResult newResult(String json) {
        return new ApaGetSettingsCommandResult(json);
    }

}
