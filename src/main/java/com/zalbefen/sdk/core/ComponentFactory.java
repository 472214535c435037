/*
 * Reads which plugin classes to use, instantiates each one by reflection, and keeps them in a map
 * keyed by an integer type id such as SDKCore.TYPE_PAY. SDKCore.init calls init once, which parses
 * the XML config from assets; after that, SDKCore looks plugins up with getComponent and casts
 * them to IUser or IPay. Two maps are shared state: supportedComponents holds the class name for
 * each type and components holds the live object, and both are filled only while loading. A second
 * loader can build the same maps by scanning the app's dex for IComponent implementations and
 * caching the result as JSON in the data directory.
 */
package com.zalbefen.sdk.core;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.zalbefen.sdk.classUtil.ClassFinder;
import com.zalbefen.sdk.classUtil.ClassInfo;
import com.zalbefen.sdk.util.Utils;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 构造各种组件插件的工厂,支付 登陆 防沉迷的实现都是由此factory管理
 */

public class ComponentFactory {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ComponentFactory instance;
    /**
     * 保存各种组件实现对象
     */
    private Map<Integer,Object> components = new HashMap<Integer,Object>();
    /**
     * 从配置文件读取的各种组件类名保存在这个Map里面
     */
    private Map<Integer,String> supportedComponents = new HashMap<Integer,String>();

    private ComponentFactory(){

    }
    public static ComponentFactory getInstance()
    {
        if( instance == null){
            instance = new ComponentFactory();
        }
        return instance;
    }

    /**
     * Must run before getComponent can return anything; calling it again reparses the config and
     * overwrites entries that have the same type.
     */
    public void init(Activity context){
        loadComponentInfo(context);
    }

    /**
     * Returns the instance made while loading, or null when the type was never loaded or its class
     * failed to instantiate.
     */
    public Object getComponent(int type)
    {
        return components.get(type);
    }

    private boolean isSupportComponent(int type)
    {
        return supportedComponents.containsKey(type);
    }
    private String getComponentName(int type)
    {
        return supportedComponents.containsKey(type)?supportedComponents.get(type):null;
    }


    /**
     * Unlike getComponent, builds a new instance on each call from the stored class name and does
     * not store it; returns null when the type is unsupported, the class is missing, or
     * construction throws.
     */
    public Object initComponent(int type)
    {
        if(!isSupportComponent(type)){
            Log.e("SDKCore","The config of the SDKCore is not support plugin type:"+type);
            return null;
        }

        String name = getComponentName(type);
        try {
            Class<?> c = Class.forName(name);
            try {
                return c.newInstance();
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取在assets目录中的 plugin_config.xml 文件进行相应组件的载入
     */
    private void loadComponentInfo(Activity context){
        // A missing or empty asset only logs an error and leaves both maps empty, so every
        // getComponent returns null.
        String xmlStr = SDKTools.getAssetConfigs(context,"plugin_config.xml");
        if (SDKTools.isNullOrEmpty(xmlStr))
            Log.e("Xml Config:","Don't find \"plugin_config.xml\"!");
        else {
            Log.d("The plugin Str:",xmlStr);
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(xmlStr));
                int eventType = parser.getEventType();
                while(eventType!=XmlPullParser.END_DOCUMENT)
                {
                    String tag = null;
                    switch(eventType)
                    {
                        case XmlPullParser.START_DOCUMENT:
                            // do nothing
                            break;
                        case XmlPullParser.START_TAG:
                            tag = parser.getName();
                            if ("plugin".equals(tag))
                            {
                                // Attributes are read by position, not by name: the first must be
                                // the class name and the second the numeric type, e.g. a tag whose
                                // second attribute is "2" registers a pay plugin.
                                String name = parser.getAttributeValue(0);
                                // A non-numeric type throws outside the inner try, so the outer
                                // catch ends parsing and no later plugin tags are read.
                                int type = Integer.parseInt(parser.getAttributeValue(1));
                                // A class that fails to load is skipped and its type stays
                                // unsupported; the plugins after it still load. A repeated type
                                // replaces the earlier entry.
                                try {
                                    components.put(type,Class.forName(name).newInstance());
                                    supportedComponents.put(type, name);
                                    Log.d("plugin","Curr Supported Plugin: "+type+"; name:"+name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // do nothing
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the same maps without the XML: the first run scans classes and writes
     * dataDir/json.conf, and later runs only read that file, so a changed plugin set is not seen
     * while the file exists.
     */
    private void loadComponentInfoAuto(Activity context){
        String path = context.getApplicationInfo().sourceDir;
        String outPath = context.getApplicationInfo().dataDir;
        String confPath = outPath + "/json.conf";
        File confFile = new File(confPath);
        if(!confFile.exists()){
            List<File> files = new ArrayList<File>();
            String dexFileName = path + "/classes.dex";
            dexFileName = dexFileName.replace('/','@');
            if(dexFileName.startsWith("@")){
                dexFileName = dexFileName.substring(1);
            }
            files.add(new File("/data/dalvik-cache/"+dexFileName));
            HashSet<ClassInfo> classInfos = ClassFinder.build(files).getClasses();
            HashSet<ClassInfo> subClass = ClassFinder.concreteSubclasses("com.zalbefen.sdk.core.IComponent", classInfos);

            try{
                classInfos = subClass;
                JSONArray cptConf = new JSONArray();
                for(ClassInfo aClass:classInfos){
                    Class<?> cl = Class.forName(aClass.name);
                    int mod = cl.getModifiers();
                    // Only public, concrete classes are instantiated; each is registered under the
                    // id its own getComponentId returns, so when two classes share an id,
                    // whichever comes last in the set wins.
                    if(!Modifier.isAbstract(mod) && !Modifier.isInterface(mod)
                            && Modifier.isPublic(mod)){
                        IComponent cpt = (IComponent)cl.newInstance();
                        supportedComponents.put(cpt.getComponentId(), aClass.name);
                        components.put(cpt.getComponentId(),cpt);

                        JSONObject jsonCpt = new JSONObject();
                        jsonCpt.put("type",cpt.getComponentId());
                        jsonCpt.put("name",aClass.name);
                        cptConf.put(jsonCpt);
                    }
                }

                JSONObject json = new JSONObject();
                json.put("components",cptConf);

                // Any exception in the loop above skips this write, so the scan runs again on the
                // next start.
                Utils.writeFile(confPath,json.toString());

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            try {
                String str = Utils.readFile(confPath);
                JSONObject json = new JSONObject(str);
                JSONArray ja = json.getJSONArray("components");
                for(int i=0;i<ja.length();i++){
                    JSONObject js = ja.getJSONObject(i);
                    int type = js.getInt("type");
                    String name = js.getString("name");
                    // The name is stored before instantiating, so an entry whose class fails to
                    // load leaves its type marked supported with no object in components; the
                    // exception also stops the remaining entries.
                    supportedComponents.put(type, name);
                    components.put(type, Class.forName(name).newInstance());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
