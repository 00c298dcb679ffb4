/*
 * Manages a set of social-platform agents that are discovered at runtime and exposes them through
 * one singleton. On the first call to init, class names are read from XML entries in a stored
 * configuration list, and each class that extends SocialAgent is created by reflection. Each one
 * joins the agent list only after its own initialize callback runs. Activity lifecycle events are
 * forwarded to every registered agent. Requests such as login, share, invite and user info are
 * routed to the agent whose id matches the given type, most of them posted to the main thread. A
 * separate queue holds callbacks that wait for an app id to be set.
 */
package com.dd.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aqx.sv.SocialAgent;

import app.service.ConfigListener;
import app.service.RequestParams;
import app.service.ResultListener;
import app.device.ConfigLoader;
import app.device.LogUtils;
import app.device.MainHandler;
import app.analytics3.SdkManager;
import app.storage.prefs.EncryptedPrefs;
import app.strings.StringCipher;
import app.strings.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Agents are looked up by the integer their getId returns, so every public method taking an
 * agentType acts on the first matching agent and quietly does nothing, or returns null or false,
 * when none is registered.
 */
public class AgentManager {
   /**
    * Static, so the names from the last loadAgentClasses call are shared by all instances. It is
    * cleared at the start of every load.
    */
   private static final List<String> agentClassNames = new ArrayList<String>() {};
   private static AgentManager instance = null;
   /**
    * Filled only from the initialize callbacks in registerAgentClass, so it may still be empty or
    * partial right after init returns.
    */
   private List<SocialAgent> agents = new ArrayList<>();
   /**
    * Set before loading starts, so init does its work at most once per instance, even if loading
    * or parsing fails.
    */
   private boolean inited = false;
   /**
    * Stays 0 until init runs. getDefaultAgent returns null before then unless an agent reports id
    * 0.
    */
   private int defaultAgentType = 0;
   /**
    * Volatile so a value set by setWxAppid on one thread is seen by registerWxConfigCallback on
    * another.
    */
   private volatile String wxAppid;
   /**
    * Created on the first registerWxConfigCallback call, so it is null until then and
    * notifyWxConfigCallbacks treats that as having no callbacks.
    */
   private CopyOnWriteArrayList<ResultListener> wxConfigCallbacks;

   /**
    * Delivers the current app id, which may be null or empty, to every queued callback and removes
    * each one after delivery, so a callback fires at most once per registration.
    */
   private void notifyWxConfigCallbacks() {
      synchronized(AgentManager.class) {
         CopyOnWriteArrayList<ResultListener> callbacks = this.wxConfigCallbacks;
         if(callbacks != null && callbacks.size() != 0) {
            // The copy-on-write iterator walks a snapshot, so removing the current callback inside
            // the loop does not disturb the iteration.
            Iterator<ResultListener> iterator = this.wxConfigCallbacks.iterator();

            while(iterator.hasNext()) {
               ResultListener callback = iterator.next();
               callback.onResult(this.wxAppid);
               this.wxConfigCallbacks.remove(callback);
            }

            // Returns early so the warning below is logged only when nothing was waiting.
            return;
         }

         LogUtils.warn(StringCipher.decrypt(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 78));
      }
   }

   /**
    * Rebuilds agentClassNames from a configuration list. The list is found under a key stored in
    * EncryptedPrefs, and each entry is an XML string whose first element with a fixed tag holds a
    * class name. A null context returns before clearing, so the previous names stay in place.
    */
   private void loadAgentClasses(Context context) {
      LogUtils.debug(StringCipher.decrypt(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 148));
      if(context == null) {
         return;
      }

      agentClassNames.clear();

      try {
         try {
            String configValue = EncryptedPrefs.obtain().getSecret(StringDecoder.decode(new byte[]{}, 126));
            LogUtils.debug(StringCipher.decrypt(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 142) + configValue);
            // An empty or null result ends the load with no class names, which leaves init with no
            // agents to register.
            List configList = ConfigLoader.loadConfigList(context, configValue);
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 0) + configList);
            if(configList == null || configList.size() == 0) {
               LogUtils.debug(StringDecoder.decode(new byte[]{}, 237), StringCipher.decrypt(new byte[]{}, 1));
               return;
            }

            // Each entry is an XML document naming one agent class.
            Iterator iterator = configList.iterator();

            while(iterator.hasNext()) {
               String xml = (String)iterator.next();
               // Parsed with the platform default charset. A malformed entry throws SAXException,
               // which is caught outside the loop, so any entries after it are not read.
               Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
               if(documentElement != null) {
                  LogUtils.debug(StringDecoder.decode(new byte[]{}, 39), StringCipher.decrypt(new byte[]{}, 172));
                  Element element = (Element)documentElement.getElementsByTagName(StringCipher.decrypt(new byte[]{}, 234)).item(0);
                  if(element != null) {
                     // Only the first matching element of each document counts. Duplicate names
                     // across entries are kept, and registerAgentClass then creates the class once
                     // per copy.
                     agentClassNames.add(element.getTextContent());
                     LogUtils.debug(StringDecoder.decode(new byte[]{}, 14), StringCipher.decrypt(new byte[]{}, 141) + element.getTextContent());
                  }
               }
            }
         } catch (IOException e) {
            // These checked failures are printed and swallowed, and the names collected so far are
            // kept.
            e.printStackTrace();
         } catch (ParserConfigurationException e) {
            e.printStackTrace();
         } catch (SAXException e) {
            e.printStackTrace();
         }
      } catch (Throwable t) {
         // Any other throwable is logged and rethrown, so a runtime failure here propagates out of
         // init after inited is already true.
         LogUtils.debug(StringDecoder.decode(new byte[]{}, 227), StringCipher.decrypt(new byte[]{}, 40));
         throw t;
      }

      LogUtils.debug(StringCipher.decrypt(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 98));
   }

   /**
    * Loads the class through this class's own loader, then creates it only if it is a SocialAgent
    * subtype, using its public no-argument constructor. A missing class, a non-agent class or a
    * constructor failure is swallowed, and nothing is registered for that name.
    */
   private void registerAgentClass(final String className) {
      String message = StringDecoder.decode(new byte[]{}, 134) + className;
      LogUtils.debug(StringCipher.decrypt(new byte[]{}, 19), message);
      if(className == null) {
         return;
      }

      Class<?> selfClass = this.getClass();
      Class<SocialAgent> agentType = SocialAgent.class;
      ClassLoader classLoader = selfClass.getClassLoader();

      try {
         Class<?> agentClass = classLoader.loadClass(className);
         if(agentType.isAssignableFrom(agentClass)) {
            // The new agent is initialized with the SDK display context. It is held only by the
            // callback until initialize runs that callback.
            final SocialAgent agent = (SocialAgent)agentClass.newInstance();
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 91));
            // The agent is only registered once its own initialization has finished.
            agent.initialize(SdkManager.getSdk().getDisplayContext(), new Runnable() {
               public void run() {
                  String readyMessage = StringCipher.decrypt(new byte[]{}, 45) + className;
                  LogUtils.debug(StringDecoder.decode(new byte[]{}, 250), readyMessage);
                  AgentManager.this.agents.add(agent);
               }
            });
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Lazily creates the shared instance on first use, with no locking, and returns the same object
    * afterwards.
    */
   public static AgentManager getInstance() {
      if(instance == null) {
         instance = new AgentManager();
      }

      return instance;
   }

   /**
    * Each lifecycle method below forwards the event to the registered agents in registration
    * order. Agents whose initialize callback has not yet run are not in the list and miss the
    * event.
    */
   public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onActivityResult(activity, requestCode, resultCode, data);
      }

   }

   public void activityOnConfigurationChanged(Activity activity, Configuration configuration) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onConfigurationChanged(activity, configuration);
      }

   }

   public void activityOnCreate(Activity activity) {
      // init runs first, so the first onCreate triggers class loading and registration before the
      // event is forwarded.
      this.init();
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onCreate(activity);
      }

   }

   public void activityOnDestroy(Activity activity) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onDestroy(activity);
      }

   }

   public void activityOnNewIntent(Activity activity, Intent intent) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onNewIntent(activity, intent);
      }

   }

   public void activityOnPause(Activity activity) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onPause(activity);
      }

   }

   public void activityOnRestart(Activity activity) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onRestart(activity);
      }

   }

   public void activityOnResume(Activity activity) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onResume(activity);
      }

   }

   public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onSaveInstanceState(activity, outState);
      }

   }

   public void activityOnStop(Activity activity) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onStop(activity);
      }

   }

   /**
    * Forwards onStart to each registered agent in the same way as the other lifecycle methods.
    */
   public void activityonStart(Activity activity) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         agent.onStart(activity);
      }

   }

   /**
    * The listener fills a new map from the returned params, but the map is not kept. If there is
    * no agent for agentType, nothing happens.
    */
   public void askPeopleForSomething(int requestCode, String[] items, String title, String message, int agentType) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         agent.ask(requestCode, items, title, message, new ConfigListener() {
            public void onConfigReady(RequestParams params) {
               params.putParams(new HashMap<>());
            }
         });
      }
   }

   /**
    * Linear search that returns the first agent whose id equals agentType, or null. With duplicate
    * ids, only the earliest registered agent is reachable.
    */
   public SocialAgent getAgent(int agentType) {
      Iterator<SocialAgent> iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialAgent agent = iterator.next();
         if(agent.getId() == agentType) {
            return agent;
         }
      }

      return null;
   }

   /**
    * Uses the type chosen in init, which is 1 unless the asset names another type.
    */
   public SocialAgent getDefaultAgent() {
      return this.getAgent(this.defaultAgentType);
   }

   /**
    * Copies the agent's login params into a fresh map. It returns null when there is no such agent
    * or the agent has no params.
    */
   public HashMap<String, String> getLoginResult(int agentType) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         RequestParams params = agent.getLoginParams();
         if(params != null) {
            HashMap<String, String> result = new HashMap<>();
            params.putParams(result);
            return result;
         }
      }

      return null;
   }

   /**
    * Works like getLoginResult, but copies the agent's user-info params instead.
    */
   public HashMap<String, String> getUserInfo(int agentType) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         RequestParams params = agent.getUserInfoParams();
         if(params != null) {
            HashMap<String, String> result = new HashMap<>();
            params.putParams(result);
            return result;
         }
      }

      return null;
   }

   /**
    * Synchronized on this instance so concurrent first calls load the classes only once. Loading
    * names, registering agents and choosing the default type happen in that order.
    */
   public void init() {
      synchronized(this) {
         if(!this.inited) {
            this.inited = true;
            this.loadAgentClasses(SdkManager.getSdk().getDisplayContext());
            Iterator<String> iterator = agentClassNames.iterator();

            while(iterator.hasNext()) {
               String className = iterator.next();
               this.registerAgentClass(className);
            }

            // Default used when the asset is missing, unparsable or names an unknown value. For
            // example, if the first matching element's text equals the third constant, ignoring
            // case, the type becomes 3.
            this.defaultAgentType = 1;

            try {
               InputStream stream = SdkManager.getSdk().getDisplayContext().getAssets().open(StringDecoder.decode(new byte[]{}, 136));
               Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
               if(documentElement != null) {
                  Element element = (Element)documentElement.getElementsByTagName(StringCipher.decrypt(new byte[]{}, 252)).item(0);
                  if(element != null) {
                     String textContent = element.getTextContent();
                     if(textContent.equalsIgnoreCase(StringCipher.decrypt(new byte[]{}, 125))) {
                        this.defaultAgentType = 1;
                     } else if(textContent.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 79))) {
                        this.defaultAgentType = 2;
                     } else if(textContent.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 211))) {
                        this.defaultAgentType = 3;
                     } else if(textContent.equalsIgnoreCase(StringCipher.decrypt(new byte[]{}, 47))) {
                        this.defaultAgentType = 4;
                     }
                  }
               }
            } catch (Exception e) {
               // Any failure opening or parsing the asset is swallowed, and the default of 1 is
               // kept.
               ;
            }
         }
      }

   }

   /**
    * Runs on the main thread. The agent id is parsed as a decimal integer from the params. A
    * non-numeric value throws NumberFormatException inside the posted runnable, and a missing
    * agent means no invite.
    */
   public void invite(final HashMap<String, String> params) {
      MainHandler.post(new Runnable() {
         public void run() {
            HashMap map = params;
            if(map != null && map.get(StringDecoder.decode(new byte[]{}, 212)) != null) {
               SocialAgent agent = AgentManager.getInstance().getAgent(Integer.parseInt((String)params.get(StringCipher.decrypt(new byte[]{}, 50))));
               if(agent != null) {
                  agent.invite(params, new ConfigListener() {
                     public void onConfigReady(RequestParams result) {
                     }
                  });
               }
            }

         }
      });
   }

   /**
    * Runs synchronously on the caller's thread. It returns the agent's own flag, or FALSE when
    * params are null, the checked entry is absent or no agent matches.
    */
   public Boolean inviteEnable(HashMap<String, String> params) {
      if(params != null && params.get(StringDecoder.decode(new byte[]{}, 45)) != null) {
         SocialAgent agent = getInstance().getAgent(Integer.parseInt(params.get(StringCipher.decrypt(new byte[]{}, 236))));
         if(agent != null) {
            return agent.isInviteEnabled();
         }
      }

      return Boolean.FALSE;
   }

   /**
    * Reports false both for an agent that is not initialized and for an agent type that is not
    * registered.
    */
   public boolean isInited(int agentType) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         return agent.isInited();
      }

      return false;
   }

   /**
    * Reports false for an agent that is not logged in and for a type with no registered agent.
    */
   public boolean isLogined(int agentType) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         return agent.isLogined();
      }

      return false;
   }

   /**
    * Returns false when no agent matches, so callers cannot tell an unregistered type from an
    * unsupported one.
    */
   public boolean isSupportSocialAgent(int agentType) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         return agent.isSupported();
      }

      return false;
   }

   /**
    * Called directly on the caller's thread, unlike login and share, which are posted.
    */
   public void launchMiniProgram(int agentType, String programId, String path) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         agent.launchMiniProgram(programId, path);
      }

   }

   /**
    * Only agentType 3 is handled, and any other type does nothing.
    */
   public void launchPage(int agentType, String appTarget, String webTarget) {
      if(agentType == 3) {
         // Opens the page in the installed app, falling back to the second target otherwise.
         try {
            // getPackageInfo throws when the package is not installed, which skips the app intent
            // and falls through to the second target.
            SdkManager.getSdk().getDisplayContext().getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, 183), 0);
            Context context = SdkManager.getSdk().getDisplayContext();
            String action = StringDecoder.decode(new byte[]{}, 123);
            Uri uri = Uri.parse(StringCipher.decrypt(new byte[]{}, 147) + appTarget);
            context.startActivity(new Intent(action, uri));
            return;
         } catch (Exception e) {
            ;
         }

         // Reached when the package lookup or the app launch throws, and it uses the second target
         // with a different prefix and action.
         Context context = SdkManager.getSdk().getDisplayContext();
         Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 241) + webTarget);
         String action = StringDecoder.decode(new byte[]{}, 61);
         context.startActivity(new Intent(action, uri));
      }
   }

   /**
    * Posted to the main thread. The result params are copied into a map that is not kept, and a
    * missing agent means no login.
    */
   public void login(final int agentType) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(agentType);
            if(agent != null) {
               agent.login(new ConfigListener() {
                  public void onConfigReady(RequestParams params) {
                     params.putParams(new HashMap<>());
                  }
               });
            }

         }
      });
   }

   /**
    * Same as login(int), but passes loginType through to the agent.
    */
   public void login(final int agentType, final int loginType) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(agentType);
            if(agent != null) {
               agent.login(loginType, new ConfigListener() {
                  public void onConfigReady(RequestParams params) {
                     params.putParams(new HashMap<>());
                  }
               });
            }

         }
      });
   }

   /**
    * The caller's listener receives the agent's result, or null when no agent matches, so it
    * always gets exactly one call from this method.
    */
   public void login(final int agentType, final ConfigListener listener) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(agentType);
            if(agent != null) {
               agent.login(listener);
            } else {
               listener.onConfigReady((RequestParams)null);
            }

         }
      });
   }

   /**
    * Posted to the main thread, and it does nothing when no agent matches.
    */
   public void logout(final int agentType) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(agentType);
            if(agent != null) {
               agent.logout();
            }

         }
      });
   }

   /**
    * Posted to the main thread, and it does nothing when no agent matches.
    */
   public void openApplication(final int agentType) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(agentType);
            if(agent != null) {
               agent.openApplication();
            }

         }
      });
   }

   /**
    * Always targets the agent with id 1. The listener gets null when that agent is not registered.
    */
   public void openWxCustomer(final String corpId, final String url, final ConfigListener listener) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(1);
            if(agent != null) {
               agent.openWxCustomer(corpId, url, listener);
            } else {
               listener.onConfigReady((RequestParams)null);
            }

         }
      });
   }

   /**
    * If an app id is already set, the callback runs at once on the caller's thread and is not
    * queued. Otherwise it waits for setWxAppid. A null callback is ignored, but it still causes
    * the queue to be created.
    */
   public void registerWxConfigCallback(ResultListener callback) {
      if(this.wxConfigCallbacks == null) {
         this.wxConfigCallbacks = new CopyOnWriteArrayList<>();
      }

      if(callback == null) {
         return;
      }

      if(!TextUtils.isEmpty(this.wxAppid)) {
         callback.onResult(this.wxAppid);
         return;
      }

      this.wxConfigCallbacks.add(callback);
   }

   /**
    * Runs synchronously and does nothing when no agent matches.
    */
   public void setUserInfo(int agentType, HashMap<String, String> userInfo) {
      SocialAgent agent = getInstance().getAgent(agentType);
      if(agent != null) {
         agent.setUserInfo(userInfo);
      }

   }

   /**
    * Every later call delivers its value to whatever callbacks are queued at that moment, even a
    * null or empty value.
    */
   public void setWxAppid(String wxAppid) {
      this.wxAppid = wxAppid;
      this.notifyWxConfigCallbacks();
   }

   /**
    * Posted to the main thread. The agent id is parsed as in invite, and the result's extras are
    * read but not used.
    */
   public void share(final HashMap<String, String> params) {
      MainHandler.post(new Runnable() {
         public void run() {
            HashMap map = params;
            if(map != null && map.get(StringDecoder.decode(new byte[]{}, 85)) != null) {
               SocialAgent agent = AgentManager.getInstance().getAgent(Integer.parseInt((String)params.get(StringCipher.decrypt(new byte[]{}, 164))));
               if(agent != null) {
                  agent.share(params, new ConfigListener() {
                     public void onConfigReady(RequestParams result) {
                        if(result != null) {
                           result.getExtras();
                        }

                     }
                  });
               }
            }

         }
      });
   }

   /**
    * Type 0 calls the listener-only overload, and any other value is passed through to the agent
    * along with the listener.
    */
   public void updateUserInfo(final int agentType, final int updateType) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(agentType);
            if(agent != null) {
               if(updateType == 0) {
                  agent.updateUserInfo(new ConfigListener() {
                     public void onConfigReady(RequestParams params) {
                        params.putParams(new HashMap<>());
                     }
                  });
               } else {
                  agent.updateUserInfo(new ConfigListener() {
                     public void onConfigReady(RequestParams params) {
                        params.putParams(new HashMap<>());
                     }
                  }, updateType);
               }
            }

         }
      });
   }

   /**
    * Like login with a listener, this calls the listener with null when no agent matches.
    */
   public void updateUserInfo(final int agentType, final ConfigListener listener) {
      MainHandler.post(new Runnable() {
         public void run() {
            SocialAgent agent = AgentManager.getInstance().getAgent(agentType);
            if(agent != null) {
               agent.updateUserInfo(listener);
            } else {
               listener.onConfigReady((RequestParams)null);
            }

         }
      });
   }
}
