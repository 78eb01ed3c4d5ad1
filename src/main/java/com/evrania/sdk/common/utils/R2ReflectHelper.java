/*
 * Wraps Java reflection so callers can load classes, build objects, call methods, read and write
 * fields and look up enum constants by name. Every operation logs its target under the tag "r2",
 * catches any exception, prints it and returns null or nothing, so a null result can mean failure
 * as well as a real null or void return. The plain variants use getMethod and getField, which see
 * public members including inherited ones; the Declared variants use getDeclaredMethod and
 * getDeclaredField, which see members of any access but only those declared in that exact class.
 * The objectTo helpers turn untyped results into primitives with fixed fallback values.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflect helper
 */
public class R2ReflectHelper {

    /**
     * 通过类的name得到class
     * @param className
     * @return
     */
    public static Class getClass(String className)
    {
        // Class.forName loads and initializes the class with this class's loader, so static
        // initializers run on first lookup; a missing class is logged and gives null.
        Class CLASS=null;
        try
        {
            CLASS=Class.forName(className);
        }
        catch(Exception e)
        {
            Log.e("r2","R2ReflectHelper.getClass(...) exception: "+e);
            e.printStackTrace();
        }
        return CLASS;
    }

    /**
     * Finds a public constructor whose parameter types exactly match paramTypes and calls it with
     * paramVaules; an empty paramTypes array selects the no-argument constructor. The result is
     * null when the class is missing, no such constructor exists or construction throws.
     */
    public static Object getInstance(String className, Class[] paramTypes,Object[] paramVaules)
    {
        Object obj=null;
        Class CLASS=getClass(className);
        if(CLASS!=null)
        {
            try
            {
                Constructor constructor=CLASS.getConstructor(paramTypes);
                if(constructor!=null)
                {
                    obj=constructor.newInstance(paramVaules);
                }
            }
            catch(Exception e)
            {
                Log.e("r2","R2ReflectHelper.getInstance(...) exception: "+e);
                e.printStackTrace();
            }
        }
        return obj;
    }


    /**
     * when the type of the method is static, you should using this function.
     *
     * @param class_name
     * @param method_name
     * @param paramTypes the parameter list of the method.
     * @param paramVaules the object list of the method's parameter.
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static Object invokeStaticMethod(String class_name, String method_name,
                                            Class<?> [] paramTypes, Object [] paramVaules) {
        Log.i("r2","invokeStaticMethod => ["+class_name+"."+method_name+"]");
        Object effect_obj = null;
        try {
            Class<?> obj_class = Class.forName(class_name);
            Method method = obj_class.getMethod(method_name, paramTypes);
            // On a public method this only skips access checks at call time; it does not widen
            // what getMethod can find.
            method.setAccessible(true);
            // The Class passed as receiver is ignored for a static method; if the name matches an
            // instance method, invoke throws because the Class is not an instance, and null is
            // returned.
            effect_obj = method.invoke(obj_class, paramVaules);
        } catch (Exception e) {
            Log.e("r2","invokeStaticMethod exception: " + e);
            e.printStackTrace();
        }
        return effect_obj;
    }

    /**
     * when the type of the method is private static, you should using this function.
     *
     * @param class_name
     * @param method_name
     * @param pareTypes the parameter list of the method.
     * @param pareVaules the object list of the method's parameter.
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static Object invokeStaticDeclaredMethod(String class_name,
                                                    String method_name, Class<?>[] pareTypes, Object[] pareVaules) {
        Log.i("r2","invokeStaticDeclaredMethod => "+class_name+"."+method_name);
        Object effect_obj = null;
        try {
            Class<?> obj_class = Class.forName(class_name);
            // getDeclaredMethod reaches private methods declared directly in the class but not
            // inherited ones, and setAccessible(true) on the next line is what lets a private one
            // be called.
            Method method = obj_class.getDeclaredMethod(method_name, pareTypes);
            method.setAccessible(true);
            effect_obj = method.invoke(obj_class, pareVaules);
        } catch (Exception e) { Log.e("r2","invokeStaticDeclaredMethod exception");
            e.printStackTrace();
        }
        return effect_obj;
    }

    /**
     * @method invokeMethod
     * @param class_name
     * @param method_name
     * @param obj this method's object.
     * @param pareTypes
     * @param pareVaules
     * @description provide to public method invokeMethod.
     * @return effect_obj
     */
    @SuppressWarnings("rawtypes")
    public static Object invokeMethod(String class_name, String method_name, Object obj,
                                      Class<?>[] pareTypes, Object[] pareVaules) {
        Object effect_obj = null;
        Log.i("r2","invokeMethod => "+class_name+"."+method_name);
        // A null receiver is rejected before any lookup, so even a static method cannot be called
        // through this overload with a null obj.
        if(obj == null){
            Log.e("r2","obj is null");
        }else{
            try {
                // The method is looked up on the named class, which may be a supertype or
                // interface of obj's class; if obj is not an instance of it, invoke throws and
                // null is returned.
                Class<?> effect_class = Class.forName(class_name);
                Method method = effect_class.getMethod(method_name, pareTypes);
                method.setAccessible(true);
                effect_obj = method.invoke(obj, pareVaules);
            } catch (Exception e) {
                Log.e("r2","invokeMethod exception");
                e.printStackTrace();
            }
        }
        return effect_obj;
    }

    /**
     * @method invokeMethod
     * @param obj_class
     * @param method_name
     * @param obj this method's object.
     * @param pareTypes
     * @param pareVaules
     * @description provide to public method invokeMethod.
     * @return effect_obj
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Object invokeMethod(Class<?> obj_class, String method_name, Object obj,
                                      Class<?>[] pareTypes, Object[] pareVaules) {
        Object effect_obj = null;
        Log.i("r2","invokeMethod => "+method_name);

        // Takes the Class directly, so no name lookup or forName initialization happens; a null
        // class or null obj is rejected before any lookup.
        if(obj_class == null || obj == null){
            Log.e("r2","null errors");
        }else{
            try {
                Method method = obj_class.getMethod(method_name, pareTypes);
                method.setAccessible(true);
                effect_obj = method.invoke(obj, pareVaules);
            } catch (Exception e) {
                Log.e("r2","invokeMethod exception");
                e.printStackTrace();
            }
        }
        return effect_obj;
    }

    /**
     * @method invokeDeclaredMethod
     * @param class_name
     * @param method_name
     * @param obj this method's object.
     * @param pareTypes
     * @param pareVaules
     * @description provide to public private method invokeDeclaredMethod.
     * @return effect_obj
     */
    @SuppressWarnings("rawtypes")
    public static Object invokeDeclaredMethod(String class_name, String method_name,
                                              Object obj, Class<?>[] pareTypes, Object[] pareVaules) {
        Object effect_obj = null;
        Log.i("r2","invokeDeclaredMethod => "+class_name+"."+method_name);

        if(obj == null){
            Log.e("r2","obj is null");
        }else{
            try {
                Class<?> effect_class = Class.forName(class_name);
                // Finds private or protected methods declared in class_name itself; a method
                // declared only in a superclass is not found even though obj inherits it.
                Method method = effect_class.getDeclaredMethod(method_name, pareTypes);
                method.setAccessible(true);
                effect_obj = method.invoke(obj, pareVaules);
            } catch (Exception e) {
                Log.e("r2","invokeDeclaredMethod exception");
                e.printStackTrace();
            }
        }
        return effect_obj;
    }

    /**
     * 获取某个属性的值
     * @return
     */
    public static Object getFieldObject(String class_name, Object obj, String filedName) {
        Object effect_obj = null;
        Log.i("r2","getFieldObject => "+class_name+"."+filedName);
        try{
            Class<?> obj_class = Class.forName(class_name);
            // getField finds only public fields, inherited ones included; obj is ignored for a
            // static field, while for an instance field a null obj makes get throw and null is
            // returned.
            Field field = obj_class.getField(filedName);
            field.setAccessible(true);
            effect_obj = field.get(obj);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return effect_obj;
    }

    /**
     * 给某个属性的设置值
     */
    public static void setFieldObject(String class_name, String filedName, Object obj, Object filedVaule) {
        Log.i("r2","setFieldObject => "+class_name+"."+filedName+" = "+filedVaule);
        try{
            Class<?> obj_class = Class.forName(class_name);
            Field field = obj_class.getField(filedName);
            field.setAccessible(true);
            // A value whose type does not fit the field makes set throw; the error is logged and
            // the call returns normally, so callers cannot tell whether the write happened.
            field.set(obj,filedVaule);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return;
    }

    /**
     * 获取某个私有属性的值
     * @return
     */
    public static Object getDeclaredFieldObject(String class_name, Object obj, String filedName) {
        Object effect_obj = null;
        Log.i("r2","getDeclaredFieldObject => "+class_name+"."+filedName);
        try{
            Class<?> obj_class = Class.forName(class_name);
            // getDeclaredField sees fields of any access declared in class_name only, and
            // setAccessible lets a private one be read.
            Field field = obj_class.getDeclaredField(filedName);
            field.setAccessible(true);
            effect_obj = field.get(obj);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return effect_obj;
    }

    /**
     * 给某个私有属性的设置值
     */
    public static void setDeclaredFieldObject(String class_name, String filedName, Object obj, Object filedVaule) {
        Log.i("r2","setDeclaredFieldObject => "+class_name+"."+filedName+" = "+filedVaule);
        try{
            Class<?> obj_class = Class.forName(class_name);
            Field field = obj_class.getDeclaredField(filedName);
            field.setAccessible(true);
            // obj must be an instance of class_name unless the field is static, in which case it
            // is ignored.
            field.set(obj,filedVaule);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return;
    }

    /**
     * 获取某个静态属性的值
     * @return
     */
    public static Object getStaticFieldObject(String class_name, String filedName) {
        Object effect_obj = null;
        Log.i("r2","getStaticFieldObject => "+class_name+"."+filedName);
        try{
            Class<?> obj_class = Class.forName(class_name);
            Field field = obj_class.getField(filedName);
            field.setAccessible(true);
            // The argument to get is ignored for a static field; if the name is an instance field,
            // get throws because the Class is not an instance, and null is returned.
            effect_obj = field.get(obj_class);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return effect_obj;
    }

    /**
     * 给某个静态属性的设置值
     */
    public static void setStaticFieldObject(String class_name, String filedName, Object filedVaule) {
        Log.i("r2","setStaticFieldObject => "+class_name+"."+filedName+" = "+filedVaule);
        try{
            Class<?> obj_class = Class.forName(class_name);
            Field field = obj_class.getField(filedName);
            field.setAccessible(true);
            // Field.set takes null as the receiver for a static field; a static final field cannot
            // be written even after setAccessible, and that failure only reaches the log.
            field.set(null,filedVaule);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return;
    }

    /**
     * 获取某个静态私有属性的值
     * @return
     */
    public static Object getStaticDeclaredFieldObject(String class_name, String filedName) {
        Object effect_obj = null;
        Log.i("r2","getStaticDeclaredFieldObject => "+class_name+"."+filedName);
        try{
            Class<?> obj_class = Class.forName(class_name);
            Field field = obj_class.getDeclaredField(filedName);
            field.setAccessible(true);
            effect_obj = field.get(obj_class);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return effect_obj;
    }

    /**
     * 给某个静态私有属性的设置值
     */
    public static void setStaticDeclaredFieldObject(String class_name, String filedName, Object filedVaule) {
        Log.i("r2","setStaticDeclaredFieldObject => "+class_name+"."+filedName+" = "+filedVaule);
        try{
            Class<?> obj_class = Class.forName(class_name);
            Field field = obj_class.getDeclaredField(filedName);
            field.setAccessible(true);
            // Writes private static fields declared in class_name; static final ones still throw
            // on set and are only logged.
            field.set(null,filedVaule);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return;
    }

    /**
     * Enum.valueOf needs the exact constant name, case included; an unknown name or a class that
     * is not an enum throws IllegalArgumentException, which is caught and gives null.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object getEnumValue(String enum_class_name, String enum_name) {
        Log.i("r2","getEnumValue => "+enum_class_name+"."+enum_name);
        Object Enum_Obj = null;
        try{
            Class Enum_Class = Class.forName(enum_class_name);
            Enum_Obj = Enum.valueOf(Enum_Class, enum_name);
        }catch (Exception e){
            Log.e("r2", "ReflectHelper Exception:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
        return Enum_Obj;
    }

    /**
     * Integer.MIN_VALUE marks null or a non-Integer object, so a real Integer.MIN_VALUE cannot be
     * told apart; nothing is widened, e.g. a Long 5 or a Short 5 also gives the marker.
     */
    public static int objectToInt(Object obj){
        int rst=Integer.MIN_VALUE;

        if(obj!=null){
            if(obj instanceof Integer)
                rst=(Integer)obj;
        }

        return rst;
    }

    /**
     * Same scheme with Long.MIN_VALUE; an Integer 5 is not widened and yields Long.MIN_VALUE.
     */
    public static long objectToLong(Object obj){
        long rst=Long.MIN_VALUE;

        if(obj!=null){
            if(obj instanceof Long)
                rst=(Long)obj;
        }

        return rst;
    }

    /**
     * Returns "" for null or non-String input instead of calling toString, e.g. an Integer 7 gives
     * "", not "7".
     */
    public static String objectToString(Object obj){
        String rst="";

        if(obj!=null){
            if(obj instanceof String)
                rst=(String)obj;
        }

        return rst;
    }

    /**
     * false is also the fallback, so a missing or non-Boolean value reads the same as
     * Boolean.FALSE.
     */
    public static boolean objectToBoolean(Object obj){
        boolean rst=false;

        if(obj!=null){
            if(obj instanceof Boolean)
                rst=(Boolean)obj;
        }

        return rst;
    }
}
