/*
 * Renders a stack frame as "class.method", optionally followed by "(file:line)".
 */
package unnamed;

/** Formats stack trace elements for {@link StackTraceFormatter}: "class.method" and "(file:line)". */
public class StackElementFormatter {
    public String formatElementName(StackTraceElement element) {
        return element.getClassName() + "." + element.getMethodName();
    }

    public String formatElementLocation(StackTraceElement element) {
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }

    public String formatElement(StackTraceElement element, boolean includeArgs, boolean includeLineNumbers) {
        return includeLineNumbers ? formatElementName(element) + formatElementLocation(element) : formatElementName(element);
    }
}
