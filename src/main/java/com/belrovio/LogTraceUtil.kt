/*
 * Finds, on the current thread's stack, the frame just past the logging helpers and formats it for
 * log prefixes. getCurrentStackTrace first searches for LogFactory frames, then for LogTraceUtil
 * frames, and returns null if neither matches. getStackClassName and getTopStackInfo reduce that
 * frame to a short class name or a "Class.method(file:line):" label, and both return "" when no
 * frame is found.
 */
package com.belrovio

class LogTraceUtil {

    companion object {

        fun getCurrentStackTrace(): StackTraceElement? {
            val st = Thread.currentThread().stackTrace
            var stackOffset = getStackOffset(st, LogFactory::class.java)
            if (stackOffset == -1) {
                stackOffset = getStackOffset(st, LogTraceUtil::class.java)
                if (stackOffset == -1) {
                    return null
                }
            }
            return st[stackOffset]
        }

        /**
         * Scans from index 1 and returns the index after the first frame whose class name equals
         * cla's name, or -1 if none does. For LogFactory, a frame is skipped while the next frame
         * is still LogFactory or LogTraceUtil, so the match lands on the last such frame. For
         * example, with frames [getStackTrace, LogTraceUtil, LogFactory, LogFactory, Caller],
         * indexes 1 and 2 are skipped, 3 matches and 4 (Caller) is returned.
         */
        private fun getStackOffset(trace: Array<StackTraceElement>, cla: Class<*>): Int {
            var i = 1
            while (i < trace.size) {
                val e = trace[i]
                val name = e.className
                if (cla == LogFactory::class.java) {
                    if (i < trace.size - 1
                        && (trace[i + 1].className == LogFactory::class.java.name || trace[i + 1].className == LogTraceUtil::class.java.name)
                    ) {
                        i++
                        continue
                    }
                }
                if (name == cla.name) {
                    return i + 1
                }
                i++
            }
            return -1
        }

        fun getStackClassName(): String {
            val elem = getCurrentStackTrace()
            if (elem != null) {
                val name = elem.className
                // Strips the package: "a.b.Foo" gives index 4 and "Foo"; a name with no dot gives
                // index 0 and is kept whole.
                val i = name.lastIndexOf(".") + 1
                return name.substring(i)
            }
            return ""
        }

        fun getTopStackInfo(): String {
            val elem: StackTraceElement? = getCurrentStackTrace()
            if (elem != null) {
                val info = elem.toString()
                // The text from the last '(' is the "(File.kt:12)" part, giving for example
                // "Foo.bar(Foo.kt:12):".
                val i = info.lastIndexOf('(')
                val metodLine = info.substring(i, info.length)
                val fullName = elem.className
                val j = fullName.lastIndexOf(".") + 1
                val className = fullName.substring(j)  //类名
                return String.format("%s.%s%s", className, elem.methodName, metodLine) + ":"
            }
            return ""
        }

    }
}
