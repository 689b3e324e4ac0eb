/*
 * Turns a ThrowableInfo and the chain of its suppressed throwables and causes into indented text,
 * one line per stack frame. The public entry points pass defaults down through each other to
 * formatThrowableChain. That method picks frames either by count or by the ignore and hide prefix
 * sets, collapses runs of frames that share a squash prefix into one line, and recurses into
 * suppressed throwables and the cause. All configuration lives in static mutable fields shared by
 * every caller. setLogger must be called before formatting, because writing any frame with a null
 * logger throws IllegalArgumentException.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility for formatting stack traces, squashing frames by class name prefix
 * and excluding irrelevant frames.
 */
public abstract class StackTraceFormatter {
    
    /**
     * formatWithOptions reads this as the default for whether suppressed throwables are written.
     */
    public static boolean enabled = true;
    
    /**
     * formatThrowable passes this as the ignore set: frames whose class matches it anchor the
     * filtered trace in getFilteredTrace.
     */
    public static final Set<String> ignoredPackages = Collections.synchronizedSet(new HashSet<>());
    
    /**
     * formatThrowable passes this as the squash set, whose matching runs are collapsed into one
     * line.
     */
    public static final Set<String> ignoredPrefixes = Collections.synchronizedSet(new HashSet<>());
    
    /**
     * formatThrowable passes this as the hide set; matching frames are dropped from the filtered
     * trace.
     */
    public static final Set<String> hiddenPackages = Collections.synchronizedSet(new HashSet<>());
    
    /**
     * When a throwable's class name starts with any entry, its cause is not appended.
     */
    public static final Set<String> stopClassNames = Collections.synchronizedSet(new HashSet<>());
    
    public static boolean fullStackTraces = false;
    
    public static boolean showLineNumbers = false;
    
    public static boolean appendCauses = true;
    
    /**
     * Renders each frame; it is null until setLogger is called.
     */
    public static StackElementFormatter logger;
    
    public StackTraceFormatter() {
    }
    
    /** Appends a line for the frames squashed so far and returns the reset count. */
    public static int appendRepeatedFrame(StringBuilder builder, String packageName,
                                            int repeats, StackTraceElement element,
                                            boolean includeArgs, boolean includeLineNumbers, String indent) {
        // With repeats 0 nothing is written, so calling this before any group has started writes
        // nothing.
        if (repeats > 0) {
            
            if (logger == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            builder.append(indent);
            // A group of one frame is printed in full. For a larger group, the first frame's name,
            // the squash prefix and the number of further frames are formatted; for example, three
            // frames under one prefix report 3 - 1 = 2.
            if (repeats == 1) {
                builder.append(logger.formatElement(element, includeArgs, includeLineNumbers));
            } else {
                builder.append(
                        String.format(
                                StringDecoder._se_v1("").intern(),
                                logger.formatElementName(element),
                                packageName,
                                repeats - 1));
                if (includeLineNumbers) {
                    builder.append(logger.formatElementLocation(element));
                }
            }
        }
        // Always returns 0, so the caller resets its counter in the same assignment.
        return 0;
    }
    
    
    /** Returns true if the class name starts with any of the given prefixes. */
    public static boolean matchesAnyPrefix(String className, Set<String> prefixes) {
        return findMatchingPrefix(className, prefixes) != null;
    }
    
    /** Returns the first matching prefix for the given class name, or null if none. */
    public static String findMatchingPrefix(String className, Set<String> prefixes) {
        // Set iteration order is not fixed, so when several prefixes match, such as "a.b" and
        // "a.b.c" for "a.b.c.D", either one may be returned.
        for (String prefix : prefixes) {
            if (className.startsWith(prefix)) {
                return prefix;
            }
        }
        return null;
    }
    
    /** Copies up to maxFrames frames from the top of the throwable's stack trace. */
    public static StackTraceElement[] getTruncatedTrace(ThrowableInfo throwable, int maxFrames) {
        ArrayList<StackTraceElement> elements = new ArrayList<>();
        if (throwable != null) {
            StackFrame[] frames = throwable.getStackFrames();
            // Stops at the smaller of the frame count and maxFrames, so maxFrames of 0 or less
            // gives an empty array; formatThrowableChain only calls this method when maxFrames is
            // positive.
            for (int i = 0; i < frames.length && i < maxFrames; i++) {
                elements.add(frames[i].getElement());
            }
        }
        return elements.toArray(new StackTraceElement[0]);
    }
    
    /** Copies frames filtered by the "ignore" and "hidden" prefix sets. */
    public static StackTraceElement[] getFilteredTrace(
            ThrowableInfo throwable,
            Set<String> toIgnorePrefixes,
            Set<String> toHidePrefixes) {
        ArrayList<StackTraceElement> collectedElements = new ArrayList<>();
        ArrayList<StackTraceElement> extraElements = new ArrayList<>();
    
        if (throwable != null) {
            for (StackFrame frame : throwable.getStackFrames()) {
                String className = frame.getElement().getClassName();
                // Frames with a blank class name are skipped before any prefix is tested.
                if (isBlank(className)) {
                    continue;
                }
                // A frame matching the ignore set first moves every pending frame into the result
                // and then adds itself. For frames [A ignored, x, y hidden, B ignored, z], the
                // result is [A, x, B]: y is never kept, and z is still pending when the loop ends.
                if (matchesAnyPrefix(className, toIgnorePrefixes)) {
                    
                    collectedElements.addAll(extraElements);
                    extraElements.clear();
                    collectedElements.add(frame.getElement());
                    
                } else if (!matchesAnyPrefix(className, toHidePrefixes)) {
                    // Frames that match neither set wait here until a later ignore-set match pulls
                    // them in.
                    extraElements.add(frame.getElement());
                }
            }
        }
        
        // If no frame matched the ignore set, every frame that was not hidden is returned;
        // otherwise, pending frames after the last match are dropped.
        if (collectedElements.isEmpty()) {
            collectedElements.addAll(extraElements);
        }
        return collectedElements.toArray(new StackTraceElement[0]);
    }
    
    /**
     * Formats a stack trace and returns a human ready String.
     *
     * @param throwable the stack trace.
     * @return the formatted stack.
     */
    public static String formatThrowable(ThrowableInfo throwable) {
        // Uses the shared static settings: maxFrames 0 selects prefix filtering, fullStackTraces
        // is passed as includeArgs, and showLineNumbers as includeLineNumbers.
        return formatWithSets(
                throwable,
                StackTraceFormatter.ignoredPackages,
                StackTraceFormatter.ignoredPrefixes,
                StackTraceFormatter.hiddenPackages,
                0,
                StackTraceFormatter.fullStackTraces,
                StackTraceFormatter.showLineNumbers);
    }
    
    /**
     * Formats a single throwable in the cause/suppressed chain.
     */
    public static String formatThrowableChain(
            ThrowableInfo throwable,
            String packageName,
            boolean followCause,
            boolean followSuppress,
            Set<String> toIgnorePrefixes,
            Set<String> toSquashPrefixes,
            Set<String> toHidePrefixes,
            int maxFrames,
            boolean includeArgs,
            boolean includeLineNumbers,
            boolean shouldAppendCauses,
            boolean enabled) {
        
        StringBuilder builder = new StringBuilder();
        // A null throwable yields an empty string, which also ends the recursion on a null entry
        // in the suppressed array.
        if (throwable == null) {
            return "";
        }
    
        String className = throwable.getClassName();
        // A positive maxFrames gives a plain top-N cut; otherwise the ignore and hide sets choose
        // the frames.
        StackTraceElement[] elements =
                maxFrames > 0
                        ? getTruncatedTrace(throwable, maxFrames)
                        : getFilteredTrace(throwable, toIgnorePrefixes, toHidePrefixes);
        
        String message = throwable.getMessage();
        if (isBlank(message)) {
            message = throwable.getMessage();
        }
        
        // A cause or suppressed header starts on a new line, indented by packageName and followed
        // by a fixed decoded label; a top-level throwable gets neither.
        if (followCause) {
            
            builder.append(System.lineSeparator());
            builder.append(packageName);
            builder.append(StringDecoder._se_v1("").intern());
        } else if (followSuppress) {
            
            builder.append(System.lineSeparator());
            builder.append(packageName);
            builder.append(StringDecoder._se_v1("").intern());
        }
    
        builder.append(className);
        if (!isBlank(message)) {
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(message);
        }
        
        // repeats counts the frames in the open squash group, squashed holds its prefix, and
        // lastElement holds its first frame; appendRepeatedFrame writes the group out and resets
        // the count whenever the group ends.
        int repeats = 0;
        String squashed = null;
        StackTraceElement lastElement = null;
        
        for (StackTraceElement element : elements) {
            String prefix = findMatchingPrefix(element.getClassName(), toSquashPrefixes);
            String framePrefix = StringDecoder._se_v1("").intern();
            if (prefix != null) {
                // A different prefix closes the previous group and opens a new one at this frame.
                // For frames p.A, p.B, q.C with squash prefixes p and q, this writes group p with
                // repeats 2, then group q with repeats 1.
                if (!prefix.equals(squashed)) {
                    repeats = appendRepeatedFrame(
                            builder, squashed, repeats, lastElement,
                            includeArgs, includeLineNumbers, packageName);
                    builder.append(System.lineSeparator());
                    builder.append(packageName);
                    builder.append(framePrefix);
                    squashed = prefix;
                    repeats = 1;
                    lastElement = element;
                } else {
                    repeats++;
                }
            } else {
                // A frame outside every squash prefix closes any open group and is printed in full
                // on its own line.
                repeats = appendRepeatedFrame(
                        builder, squashed, repeats, lastElement,
                        includeArgs, includeLineNumbers, packageName);
                builder.append(System.lineSeparator());
                builder.append(packageName);
                builder.append(framePrefix);
                squashed = null;
                if (logger == null) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
                
                builder.append(packageName);
                builder.append(logger.formatElement(element, includeArgs, includeLineNumbers));
            }
        }
        
        // Writes out a group that is still open after the last frame.
        repeats = appendRepeatedFrame(
                builder, squashed, repeats, lastElement,
                includeArgs, includeLineNumbers, packageName);
        
        ThrowableInfo[] suppresses = throwable.getSuppressed();
        // Suppressed throwables are written only when enabled is set; each is formatted with
        // followSuppress set and the indent extended by a decoded suffix, so deeper levels nest
        // further.
        if (suppresses != null && suppresses.length > 0 && enabled) {
            for (ThrowableInfo suppressed : suppresses) {
                builder.append(
                        formatThrowableChain(
                                suppressed,
                                packageName + StringDecoder._se_v1("").intern(),
                                false,
                                true,
                                toIgnorePrefixes,
                                toSquashPrefixes,
                                toHidePrefixes,
                                maxFrames,
                                includeArgs,
                                includeLineNumbers,
                                shouldAppendCauses,
                                enabled));
            }
        }
        
        ThrowableInfo cause = throwable.getCause();
        // The cause keeps the same indent as its throwable and is followed until getCause returns
        // null, unless the class matches stopClassNames or shouldAppendCauses is false.
        if (cause != null && !matchesAnyPrefix(className, stopClassNames) && shouldAppendCauses) {
            builder.append(
                    formatThrowableChain(
                            cause,
                            packageName,
                            true,
                            false,
                            toIgnorePrefixes,
                            toSquashPrefixes,
                            toHidePrefixes,
                            maxFrames,
                            includeArgs,
                            includeLineNumbers,
                            shouldAppendCauses,
                            enabled));
        }
        return builder.toString();
    }
    
    /**
     * Formats a stack trace with specific sets of packages and classes.
     *
     * @return the formatted stack.
     */
    public static String formatWithSets(
            ThrowableInfo throwable,
            Set<String> toIgnore,
            Set<String> toSquash,
            Set<String> toHide,
            int maxFrames,
            boolean includeArgs,
            boolean includeLineNumbers) {
        // The static appendCauses setting supplies whether causes are followed.
        return formatWithOptions(throwable, toIgnore, toSquash, toHide, maxFrames,
                includeArgs, includeLineNumbers, appendCauses);
    }
    
    /**
     * Formats a stack trace with specific formatting options.
     */
    public static String formatWithOptions(
            ThrowableInfo throwable,
            Set<String> toIgnore,
            Set<String> toSquash,
            Set<String> toHide,
            int maxFrames,
            boolean includeArgs,
            boolean includeLineNumbers,
            boolean shouldAppendCauses) {
        // Starts at top level with no cause or suppressed header and takes the static enabled
        // flag.
        return formatWithIndent(throwable, false, false, toIgnore, toSquash, toHide,
                maxFrames, includeArgs, includeLineNumbers,
                shouldAppendCauses, StackTraceFormatter.enabled);
    }
    
    /**
     * Formats a stack trace with specific options.
     */
    public static String formatWithIndent(
            ThrowableInfo throwable,
            boolean followCause,
            boolean followSuppress,
            Set<String> toIgnore,
            Set<String> toSquash,
            Set<String> toHide,
            int maxFrames,
            boolean includeArgs,
            boolean includeLineNumbers,
            boolean shouldAppendCauses,
            boolean enabled) {
        // Top level starts with an empty indent; only suppressed levels extend it.
        return formatThrowableChain(
                throwable,
                "",
                followCause,
                followSuppress,
                toIgnore,
                toSquash,
                toHide,
                maxFrames,
                includeArgs,
                includeLineNumbers,
                shouldAppendCauses,
                enabled);
    }
    
    /** Returns true if the string is null or only whitespace. */
    public static boolean isBlank(String string) {
        // trim removes every character up to and including the space, so a string of tabs and
        // newlines also counts as blank.
        return string == null || string.trim().length() == 0;
    }
    
    /**
     * Give the JAR file where a class is located.
     *
     * @param clazz the class to locate the JAR File for.
     * @return the JAR file name. <code>null</code> is none was found.
     */
    public static String getJarFileName(Class<?> clazz) {
        try {
            if (clazz != null) {
                ClassLoader loader = clazz.getClassLoader();
                // The resource name is the class name with dots turned into slashes, plus a
                // decoded suffix.
                String resourceName =
                        clazz.getName().replace('.', '/') + StringDecoder._se_v1("").intern();
                URL resource = loader.getResource(resourceName);
                String url = resource != null ? resource.toString() : null;
                if (url != null) {
                    // Only a URL containing '!', which is how a jar URL points inside an archive,
                    // yields a name. The text before the last '!' is cut to its final path
                    // segment, trying '/' and then '\\', so jar:file:/libs/foo.jar!/... gives
                    // foo.jar.
                    int bang = url.lastIndexOf('!');
                    if (bang > 0) {
                        url = url.substring(0, bang);
                        int slash = url.lastIndexOf('/');
                        if (slash > 0) {
                            url = url.substring(slash + 1);
                        }
                        slash = url.lastIndexOf('\\');
                        if (slash > 0) {
                            url = url.substring(slash + 1);
                        }
                        return url;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Combines two strings to a label, handling null values in a casual way.
     * The result is never null.
     *
     * @param str1 first string.
     * @param str2 second string.
     * @return the label string.
     */
    public static String joinLabel(String str1, String str2) {
        boolean hasStr1 = str1 != null;
        boolean hasStr2 = str2 != null;
        // Only when both are null is the result empty; otherwise it is wrapped in decoded opening
        // and closing text.
        if (!hasStr1 && !hasStr2) {
            return "";
        }
        var result = new StringBuilder();
        result.append(StringDecoder._se_v1("").intern());
        if (hasStr1) result.append(str1);
        if (hasStr2) {
            if (hasStr1) {
                // str2 is left out when str1 already contains it, so joinLabel("abc", "b") holds
                // only "abc" between the wrapping text.
                if (!str1.contains(str2)) {
                    result.append(StringDecoder._se_v1("").intern());
                    result.append(str2);
                }
            } else {
                result.append(str2);
            }
        }
        return result.append(StringDecoder._se_v1("").intern()).toString();
    }
    
    public static String prefixBeforeLast(String text) {
        if (text == null) {
            return "";
        }
        // Cuts at the last occurrence of a decoded separator; a null text or no occurrence gives
        // an empty string.
        int index = text.lastIndexOf(StringDecoder._se_v1("").intern());
        if (index >= 0) {
            return text.substring(0, index);
        }
        return "";
    }
    /**
     * Adds a prefix to the set of ignored prefixes.
     * @param value the class name prefix.
     */
    public static void addIgnoredPackage(String value) {
        // Feeds the set that formatThrowable uses as its ignore set.
        StackTraceFormatter.ignoredPackages.add(value);
    }
    
    /**
     * Set the logger to use. You must do this to make this class work.
     * @param logger the logger.
     */
    public static void setLogger(StackElementFormatter logger) {
        StackTraceFormatter.logger = logger;
    }
    
    public static String resolveVersion(PackageResolver resolver,
                                        Class<?> clazz, String advice) {
        try {
            Package pkg = clazz.getPackage();
            // The class's own package is preferred, and the resolver is asked only when getPackage
            // returns null. A package that exists but has no implementation version returns null
            // without falling back to the resolver.
            if (pkg != null) {
                return pkg.getImplementationVersion();
            } else {
                pkg = resolver.findPackage(clazz.getClassLoader(), advice);
                if (pkg != null) {
                    return pkg.getImplementationVersion();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
