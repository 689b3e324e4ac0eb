package unnamed;

/** A provider app that passed verification, with what ranks it: priority, whitelist, manufacturer, package list, rules. */
public class VerifyResult {
    public final String packageName;
    public final int priority;
    public final int whitelisted;
    public final int manufacturerMatch;
    public final int inPackageList;
    public final int ruleResult;

    public VerifyResult(String packageName, int priority, int whitelisted, int manufacturerMatch, int inPackageList,
            int ruleResult) {
        this.packageName = packageName;
        this.priority = priority;
        this.whitelisted = whitelisted;
        this.manufacturerMatch = manufacturerMatch;
        this.inPackageList = inPackageList;
        this.ruleResult = ruleResult;
    }
}
