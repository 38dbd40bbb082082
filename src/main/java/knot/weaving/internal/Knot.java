/*
 * Runs each @NewTask method asynchronously: the around advice passes the intercepted join point to
 * a scheduler picked by poolType, and a pool thread later calls proceed through TaskRunnable. The
 * advice itself returns at once, without waiting for the body. The single aspect instance is built
 * in the static initializer, and any failure there is kept for getInstance to report.
 */
package knot.weaving.internal;

import java.lang.reflect.Method;

import knot.weaving.NewTask;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class Knot {
    /**
     * Holds the error thrown by init, if any, so getInstance can pass it on as the cause.
     */
    private static Throwable initError;
    public static Knot instance = null;

    static {
        try {
            init();
        } catch (Throwable cause) {
            initError = cause;
        }
    }

    public static Knot getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("knot.weaving.internal.Knot", initError);
        } else {
            return instance;
        }
    }

    private static void init() {
        instance = new Knot();
    }

    /**
     * 切面新任务代码
     *
     * @param joinPoint joinPoint
     * @throws Throwable throwable
     */
    @Around("execution(@knot.weaving.NewTask * *(..))")
    public void aroundNewTask(ProceedingJoinPoint joinPoint) throws Throwable {
        Signature signature = joinPoint.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        NewTask newTask = method.getAnnotation(NewTask.class);
        // Only a guard, since the pointcut matches annotated methods and so the annotation is
        // expected to be present.
        if (newTask == null) {
            return;
        }
        switch (newTask.poolType()) {
            case 1:
                TaskSchedulers.getWorkerPool().schedule(joinPoint);
                break;
            case 2:
                TaskSchedulers.getNewThread().schedule(joinPoint);
                break;
            case 3:
                TaskSchedulers.getDefaultScheduler().schedule(joinPoint);
                break;
            case 4:
                TaskSchedulers.getSingleWorker().schedule(joinPoint);
                break;
            // Values outside 1 to 4 schedule nothing, so the method body never runs.
            default:
                break;
        }
    }
}
