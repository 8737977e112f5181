/*
 * Keeps the signed-in account plus a cache of servers and the accounts saved under them, and
 * persists that cache as JSON. It writes to a file in the game folder, to a copy in the default
 * client type's folder, and to a string stored in the context. initiate loads the cache, or
 * migrates accounts from LocalConfigs when nothing is stored. The mutators change memory and set
 * the modified flag. save writes only while that flag is set, so mutators that don't call it rely
 * on a later save. gameServers is the server list given to parseServerList; localCacheServers
 * holds only servers that carry saved accounts.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.framework.utilities.DeviceUtility;
import com.brarotra.framework.utilities.SDUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalUserStorage {
    private static final String ServerList = "svr_list";
    private static final String AccountCache = "accstore";
    private static final String DefaultClientType = "fantasy_x";
    /**
     * The constructor is private, so this shared instance is the only one and all state below
     * lives in it.
     */
    public static final LocalUserStorage instance = new LocalUserStorage();

    private String deviceId;
    private String androidId;
    /**
     * Stays null until parseServerList runs, so canSelectServer is false and getRecommendServer
     * returns null before that.
     */
    private LinkedList<ServerConfig> gameServers;
    private LinkedList<ServerConfig> localCacheServers = new LinkedList<ServerConfig>();
    private UserConfig currentUser;
    /**
     * Set by switchToServer and read by getCurrentServerId only when there is no valid current
     * user.
     */
    private String currentServerId;
    /**
     * Dirty flag: save writes only when it is true and then clears it.
     */
    private boolean modified = false;

    private LocalUserStorage() {

    }

    public String getEmail() {
        return currentUser != null ? currentUser.getEmail() : null;
    }

    public String getName() {
        return currentUser != null ? currentUser.getName() : null;
    }

    public String getKey() {
        return currentUser != null ? currentUser.getUserKey() : null;
    }

    /**
     * Does nothing unless the key matches the current user, so renaming another saved account has
     * no effect.
     */
    public void changeCurrentUserNickName(String userKey, String name) {
        if (currentUser != null && currentUser.getUserKey().equals(userKey)) {
            currentUser.setName(name);
            modified = true;
        }
    }

    public String getServerGroupUrl() {
        return currentUser != null ? currentUser.getServerGroupUrl() : null;
    }

    public String getCurrentServerId() {
        // A valid current user's own server id takes priority over the id recorded by
        // switchToServer.
        return currentUser != null && currentUser.isValid() ? currentUser.getServerID() : currentServerId;
    }

    /**
     * The live server list is searched first, so a cached entry is returned only for a server
     * absent from gameServers; null when neither holds it.
     */
    public ServerConfig getCurrentServerConfig() {
        String serverId = getCurrentServerId();
        if (gameServers != null) {
            for (int i = 0; i < gameServers.size(); i++) {
                ServerConfig server = gameServers.get(i);
                if (server.getServerID().equals(serverId)) {
                    return server;
                }
            }
        }
        ServerConfig server = getServerFromLocalCacheByID(serverId);
        if (server != null) {
            return server;
        }
        return null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public long getSyncStamp() {
        return currentUser != null ? currentUser.getSyncStamp() : 0;
    }

    /**
     * Does nothing without a current user or JSON. It points the current user at the server in jo,
     * moves the user into that cache entry and reassigns matching unknown-server accounts. Unlike
     * most mutators it saves immediately.
     */
    public synchronized void refreshCurrentServer(JSONObject jo) {
        if (currentUser != null && jo != null) {
            ServerConfig newServer = new ServerConfig();
            newServer.initialize(jo);
            String serverID = newServer.getServerID();
            currentUser.setServerID(serverID);
            currentUser.setServerGroupUrl(newServer.getServerGroupURL());
            if (localCacheServers != null) {
                for (int i = 0; i < localCacheServers.size(); i++) {
                    ServerConfig server = localCacheServers.get(i);
                    // Drops the user from every other cached server so the account ends up listed
                    // under exactly one of them.
                    if (server != null && !server.getServerID().equals(serverID)) {
                        server.removeUser(currentUser.getUserKey());
                    }
                }
            }
            // An existing cache entry keeps its users and only takes the new name and URL;
            // otherwise the freshly parsed server becomes the entry.
            ServerConfig server = getServerFromLocalCacheByID(serverID);
            if (server != null) {
                server.setServerGroupURL(newServer.getServerGroupURL());
                server.setServerName(newServer.getServerName());
                server.addUser(currentUser);
            } else {
                newServer.addUser(currentUser);
                localCacheServers.add(newServer);
            }
            // Passes whichever entry now holds the user, so unknown accounts merge into the cached
            // entry when one existed.
            refreshUnknownServer(server != null ? server : newServer);
            modified = true;
            save();
        }
    }

    /**
     * Moves accounts cached under the "unknown" id whose group URL equals recentServer's URL onto
     * recentServer, rewriting their server id. Example: unknown holds A with U1 and B with U2, and
     * recentServer has U1, so A moves and the entry stays for B. An entry left with no accounts is
     * removed.
     */
    private void refreshUnknownServer(ServerConfig recentServer) {
        if (recentServer != null) {
            ServerConfig unknownServer = getServerFromLocalCacheByID("unknown");
            if (unknownServer != null) {
                LinkedList<UserConfig> accounts = unknownServer.getAllUsers();
                if (accounts == null || accounts.size() == 0) {
                    localCacheServers.remove(unknownServer);
                    modified = true;
                    return;
                }
                for (int i = 0; i < accounts.size(); i++) {
                    UserConfig temp = accounts.get(i);
                    if (temp.getServerGroupUrl() != null && temp.getServerGroupUrl().equals(recentServer.getServerGroupURL())) {
                        unknownServer.removeUser(temp.getUserKey());
                        temp.setServerID(recentServer.getServerID());
                        recentServer.addUser(temp);
                        modified = true;
                    }
                }
                if (unknownServer.getUserCount() == 0) {
                    localCacheServers.remove(unknownServer);
                }
            }
        }
    }

    public LinkedList<ServerConfig> getServerList() {
        return gameServers;
    }

    public boolean canSelectServer() {
        // A choice is offered only when the list holds two or more servers.
        return gameServers != null && gameServers.size() > 1;
    }

    public synchronized void setSyncStamp(long stamp) {
        if (currentUser != null) {
            modified = true;
            currentUser.setSyncStamp(stamp);
        }
    }

    /**
     * Ignores null and the server the current user is already on. Otherwise it logs out, repoints
     * the service URL and makes that server's last-login cached user current, or no user. It does
     * not save.
     */
    public synchronized void switchToServer(ServerConfig server) {
        if (server != null) {
            if (currentUser == null || currentUser.getServerID() == null || !currentUser.getServerID().equals(server.getServerID())) {
                if (DataManager.instance.isLoggedIn()) {
                    DataManager.instance.logout();
                }
                // The service URL must follow the new server's group before any later request.
                ConfigsManager.instance.setServiceUrl(server.getServerGroupURL());
                ServerConfig currentServer = getServerFromLocalCacheByID(server.getServerID());
                if (currentServer == null) {
                    currentUser = null;
                } else {
                    currentUser = currentServer.getLastLoginUser();
                    if (currentUser != null) {
                        modified = true;
                    }
                }
                // Recorded even when no user was found, so getCurrentServerId still reports the
                // chosen server.
                currentServerId = server.getServerID();
            }
        }
    }

    /**
     * Needs a non-empty key and password or nothing changes. For the same key the user is updated
     * in place, except when its server id is null or "unknown", where only modified is set. For a
     * new key a fresh user is attached to the cached server serverID, or to a new entry with state
     * 0. It does not save.
     */
    public synchronized void modify(String serverID, String serverUrl, String userKey, String name, String email, String password) {
        if (isValid(userKey, password)) {
            boolean create = false;
            if (currentUser == null) {
                create = true;
            } else {
                String key = currentUser.getUserKey();
                if (key == null || !key.equals(userKey)) {
                    currentUser = null;
                    create = true;
                } else {
                    String serverId = currentUser.getServerID();
                    if (serverId != null && !serverId.equals("unknown")) {
                        currentUser.initiate(userKey, serverUrl, name, email, password, serverId);
                    }
                }
            }
            if (create) {
                UserConfig newUser = new UserConfig();
                newUser.initiate(userKey, serverUrl, name, email, password, serverID);
                ServerConfig server = getServerFromLocalCacheByID(serverID);
                if (server == null) {
                    // The do-while(false) lets break skip creating a cache entry when serverID is
                    // null; the new user still becomes current but belongs to no cached server.
                    do {
                        if (serverID == null) {
                            break;
                        }
                        ServerConfig newServer = new ServerConfig();
                        newServer.setServerID(serverID);
                        newServer.setServerState(0);
                        newServer.setServerGroupURL(serverUrl);
                        newServer.addUser(newUser);
                        localCacheServers.add(newServer);
                    } while (false);
                } else {
                    server.addUser(newUser);
                }
                currentUser = newUser;
            }
            modified = true;
        }
    }

    /**
     * Clears every account cached under the current user's server, not only the current one, then
     * saves.
     */
    public synchronized void reset() {
        if (currentUser != null) {
            ServerConfig server = getServerFromLocalCacheByID(currentUser.getServerID());
            if (server != null) {
                server.removeAllUsers();
            }
            currentUser = null;
            modified = true;
            save();
        }
    }

    public String getPassword() {
        return currentUser != null ? currentUser.getPassword() : null;
    }

    public boolean needRefreshCurrentUser() {
        // True when the current user's server is not yet known, which is the case
        // refreshCurrentServer resolves.
        return currentUser != null && (currentUser.getServerID() == null || currentUser.getServerID().equals("unknown"));
    }

    public ServerConfig getRecommendServer() {
        if (gameServers != null) {
            for (int i = 0; i < gameServers.size(); i++) {
                if (gameServers.get(i).isRecommendServer()) {
                    return gameServers.get(i);
                }
            }
        }
        return null;
    }

    public void switchToRecommendServer() {
        switchToServer(getRecommendServer());
    }

    /**
     * Device ids are read once. The cache is loaded only when empty, so later calls reuse memory.
     * The sources are tried in order: the game-folder file, the context string, then the default
     * client type's file. save runs at the end and writes only if something set modified.
     */
    public synchronized void initiate() {
        if (deviceId == null) {
            deviceId = DeviceUtility.getDeviceId(HandlerActivity.currentActivity());
        }
        if (androidId == null) {
            androidId = DeviceUtility.getAndroidId(HandlerActivity.currentActivity());
        }

        if (localCacheServers == null || localCacheServers.size() == 0) {
            String storeStr = null;
            byte[] bytes = SDUtility.load(getAccountCacheName(), true);
            if (bytes != null) {
                storeStr = new String(bytes);
            }
            if (storeStr == null) {
                storeStr = (String) SDUtility.loadObjectInContext(AccountCache, true);
            }

            // Fall back to the store of the default client type
            if (storeStr == null) {
                // The default client type's file is the same file its own save writes, so it is
                // consulted only when this client is a different type.
                if (!DefaultClientType.equals(ConfigsManager.instance.getClientType())) {
                    bytes = SDUtility.load(getDefaultAccountCacheName(), true);
                    if (bytes != null) {
                        storeStr = new String(bytes);
                    }
                }
            }
            if (storeStr != null) {
                // A parse failure is swallowed, keeping whatever user or servers were read before
                // it.
                try {
                    JSONObject jo = new JSONObject(storeStr);
                    if (jo.has("user_account")) {
                        currentUser = new UserConfig();
                        currentUser.initiate(jo.getJSONObject("user_account"));
                    }
                    if (jo.has(ServerList)) {
                        JSONArray ja = jo.getJSONArray(ServerList);
                        if (localCacheServers == null) {
                            localCacheServers = new LinkedList<ServerConfig>();
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            ServerConfig server = new ServerConfig();
                            server.initialize(ja.getJSONObject(i));
                            localCacheServers.add(server);
                        }
                    }
                } catch (Exception ex) {

                }
            } else {
                // No stored accounts: take them over from LocalConfigs
                LocalConfigs localConfigs = new LocalConfigs();
                localConfigs.initiate();

                // When both users exist they share one entry built from the default user's server
                // id and URL, and the last user ends up current.
                UserConfig lastUser = localConfigs.getCurrentUser();
                UserConfig defaultUser = localConfigs.getDefaultUser();
                ServerConfig oldServer = null;
                if (defaultUser != null) {
                    oldServer = new ServerConfig();
                    oldServer.setServerID(defaultUser.getServerID());
                    oldServer.setServerGroupURL(defaultUser.getServerGroupUrl());
                    oldServer.setServerState(0);
                    oldServer.addUser(defaultUser);
                    currentUser = defaultUser;
                }
                if (lastUser != null) {
                    if (oldServer == null) {
                        oldServer = new ServerConfig();
                        oldServer.setServerID(lastUser.getServerID());
                        oldServer.setServerGroupURL(lastUser.getServerGroupUrl());
                        oldServer.setServerState(0);
                    }
                    oldServer.addUser(lastUser);
                    currentUser = lastUser;
                }
                // Forces the save at the end of initiate to persist the migrated accounts.
                modified = true;

                if (localCacheServers == null) {
                    localCacheServers = new LinkedList<ServerConfig>();
                }
                if (oldServer != null) {
                    localCacheServers.add(oldServer);
                }
            }
        }
        save();
    }

    public UserConfig getCurrentUser() {
        return currentUser;
    }

    public synchronized void resetCurrentServer() {
        currentServerId = null;
    }

    /**
     * Writes only when modified and there is a non-empty cache or a valid user. The flag is
     * cleared either way. The same bytes go to all three locations.
     */
    public synchronized void save() {
        if (modified) {
            if ((localCacheServers != null && localCacheServers.size() > 0) || (currentUser != null && currentUser.isValid())) {
                String storeStr = toJSONString();

                byte[] bytes = storeStr.getBytes();
                SDUtility.save(getAccountCacheName(), bytes, true);
                // Mirrors the data into the default client type's folder so other client types can
                // fall back to it in initiate.
                if (!DefaultClientType.equals(ConfigsManager.instance.getClientType())) {
                    SDUtility.save(getDefaultAccountCacheName(), bytes, true);
                }
                SDUtility.saveObjectInContext(AccountCache, storeStr, true);
            }
            modified = false;
        }
    }

    /**
     * Replaces gameServers wholesale; a null array yields an empty list. Cached entries with a
     * matching id take the live name and URL. Malformed items are skipped one by one.
     */
    public void parseServerList(JSONArray ja) {
        gameServers = new LinkedList<ServerConfig>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                try {
                    ServerConfig serverConfig = new ServerConfig();
                    serverConfig.initialize(ja.getJSONObject(i));
                    gameServers.add(serverConfig);

                    ServerConfig localCacheConfig = getServerFromLocalCacheByID(serverConfig.getServerID());
                    if (localCacheConfig != null) {
                        localCacheConfig.setServerName(serverConfig.getServerName());
                        localCacheConfig.setServerGroupURL(serverConfig.getServerGroupURL());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        modified = true;
    }

    /**
     * Counts accounts cached under servers with a real id, skipping null and "unknown".
     */
    public int getAllValidUserAccount() {
        int count = 0;
        if (localCacheServers != null) {
            for (int i = 0; i < localCacheServers.size(); i++) {
                ServerConfig server = localCacheServers.get(i);
                if (server.getServerID() == null || (server.getServerID().equals("unknown"))) {
                    continue;
                }
                count += server.getUserCount();
            }
        }
        return count;
    }

    /**
     * A new list of the accounts under servers with a real id, skipping null and "unknown".
     */
    public LinkedList<UserConfig> getAllValidUsers() {
        LinkedList<UserConfig> allUsers = new LinkedList<UserConfig>();
        if (localCacheServers != null) {
            for (int i = 0; i < localCacheServers.size(); i++) {
                ServerConfig server = localCacheServers.get(i);
                if (server.getServerID() == null || (server.getServerID().equals("unknown"))) {
                    continue;
                }
                LinkedList<UserConfig> temp = server.getAllUsers();
                if (temp != null && temp.size() > 0) {
                    allUsers.addAll(temp);
                }
            }
        }
        return allUsers;
    }

    /**
     * Prefers the live list's display name, falling back to the cache; null when neither knows the
     * id.
     */
    public String getServerName(String serverId) {
        String serverName = null;
        ServerConfig server = getServerByID(gameServers, serverId);
        if (server != null) {
            serverName = server.getServerDisplayName();
        } else {
            server = getServerByID(localCacheServers, serverId);
            if (server != null) {
                serverName = server.getServerDisplayName();
            }
        }
        return serverName;
    }

    /**
     * Does not set modified, so the change reaches storage only if another mutator triggers a
     * save.
     */
    public void clearCurrentUser() {
        currentUser = null;
    }

    /**
     * Produces the object initiate parses: "user_account" only for a valid user and the server
     * array only when the cache is non-empty, so empty state yields an empty object.
     */
    private String toJSONString() {
        JSONObject jo = new JSONObject();
        try {
            if (currentUser != null && currentUser.isValid()) {
                jo.put("user_account", currentUser.toJSON());
            }
            if (localCacheServers != null && localCacheServers.size() > 0) {
                JSONArray servers = new JSONArray();
                for (ServerConfig server : localCacheServers) {
                    servers.put(server.toJSON());
                }
                jo.put(ServerList, servers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    private ServerConfig getServerFromLocalCacheByID(String serverId) {
        return getServerByID(localCacheServers, serverId);
    }

    /**
     * Entries with a null id are skipped, and a null serverId matches nothing because
     * String.equals(null) is false.
     */
    private static ServerConfig getServerByID(LinkedList<ServerConfig> servers, String serverId) {
        if (servers != null && servers.size() > 0) {
            for (int i = 0; i < servers.size(); i++) {
                ServerConfig server = servers.get(i);
                if (server.getServerID() != null && server.getServerID().equals(serverId)) {
                    return server;
                }
            }
        }
        return null;
    }

    private static boolean isValid(String key, String password) {
        return key != null && key.length() > 0 && password != null && password.length() > 0;
    }

    /**
     * Path of this client's own cache file inside its game folder.
     */
    private static String getAccountCacheName() {
        return SDUtility.getGameFolder() + AccountCache;
    }

    /**
     * Same file name placed in the default client type's game folder.
     */
    private static String getDefaultAccountCacheName() {
        return SDUtility.getGameFolder(DefaultClientType) + AccountCache;
    }

}
