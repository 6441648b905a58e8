package com.milevo.SKQUEST;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kakao.kakaolink.lib.KakaoLinkLib;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, and no more: starts the game's main activity, then makes each call of a
 * script by reflection, as Unity's AndroidJavaClass / AndroidJavaObject / AndroidJavaProxy would,
 * and prints what comes back. One line a call: class (with ".getInstance()"-style chains), method,
 * arguments ("quoted" or bare strings, numbers, true/false, null, a constant of the parameter's
 * type by its name, @activity, @callback).
 * Run: mvn -q test -Dtest=UnityHostExample -Dscript=examples/unity-bridge.txt
 */
@RunWith(com.ixrorio.hsp.TwitterLoginTest.Runner.class)
public class UnityHostExample {
    private static final Pattern TOKEN = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(KakaoLinkLib.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/unity-bridge.txt")))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                Object result = call(line);
                idle();
                if (result != Void.TYPE) {
                    System.out.println("= " + result);
                }
            } catch (Throwable e) {
                idle();
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    /** Runs the main looper, and starts the app's own activities that the code started, as Android would. */
    private static void idle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
        }
    }

    private static Object call(String line) throws Exception {
        List<String> tokens = new ArrayList<>();
        List<Boolean> quoted = new ArrayList<>();
        Matcher m = TOKEN.matcher(line.trim());
        while (m.find()) {
            tokens.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2));
            quoted.add(m.group(1) != null);
        }
        String[] chain = tokens.get(0).split("\\.(?=[^.]*\\(\\))");
        Class<?> type = Class.forName(chain[0]);
        Object target = null;
        for (int i = 1; i < chain.length; i++) {
            target = type.getMethod(chain[i].replace("()", "")).invoke(target);
            type = target.getClass();
        }
        int count = tokens.size() - 2;
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(tokens.get(1)) || method.getParameterCount() != count
                    || (target == null && !Modifier.isStatic(method.getModifiers()))) {
                continue;
            }
            Object[] args = new Object[count];
            boolean fits = true;
            for (int i = 0; i < count && fits; i++) {
                try {
                    args[i] = convert(tokens.get(i + 2), quoted.get(i + 2), method.getParameterTypes()[i]);
                } catch (IllegalArgumentException e) {
                    fits = false;
                }
            }
            if (fits) {
                method.setAccessible(true);
                Object result = method.invoke(target, args);
                return method.getReturnType() == void.class ? Void.TYPE : result;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + tokens.get(1) + " with " + count + " arguments");
    }

    private static Object convert(String token, boolean quoted, Class<?> type) {
        if (quoted) {
            if (type.isAssignableFrom(String.class)) return token;
            throw new IllegalArgumentException();
        }
        if (token.equals("null") && !type.isPrimitive()) return null;
        if (token.equals("@activity") && type.isAssignableFrom(Activity.class)) return UnityPlayer.currentActivity;
        if (token.equals("@callback") && type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return method.invoke(type.getName(), args);
                System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : Arrays.deepToString(args)));
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
            });
        }
        if ((type == boolean.class || type == Boolean.class) && (token.equals("true") || token.equals("false"))) {
            return Boolean.valueOf(token);
        }
        try {
            if (type == int.class || type == Integer.class) return Integer.valueOf(token);
            if (type == long.class || type == Long.class) return Long.valueOf(token);
            if (type == double.class || type == Double.class) return Double.valueOf(token);
            if (type == float.class || type == Float.class) return Float.valueOf(token);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(e);
        }
        try {
            Field constant = type.getField(token);
            if (Modifier.isStatic(constant.getModifiers()) && type.isAssignableFrom(constant.getType())) return constant.get(null);
        } catch (ReflectiveOperationException e) {
            // not one of the type's constants
        }
        if (type.isAssignableFrom(String.class) && !token.startsWith("@")) return token;
        throw new IllegalArgumentException();
    }
}
