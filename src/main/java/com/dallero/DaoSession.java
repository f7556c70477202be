/*
 * Holds one instance of each of the 17 DAOs for a single session, all working on the database
 * passed in. The constructor copies each DAO's config from the map that DaoMaster built and
 * attaches an identity scope of the requested type to each copy. It then builds each DAO on its
 * copy and registers it under its entity class, so the generic methods of AbstractDaoSession can
 * find it. The getters return these same instances for the life of the session, and clear empties
 * every entity cache at once.
 */
package com.dallero;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own copy and holds the identity scope for one DAO; these
     * scopes are what clear empties.
     */
    private final DaoConfig timeLineRequestDaoConfig;
    private final DaoConfig timeLineDbDaoConfig;
    private final DaoConfig matchRequestDaoConfig;
    private final DaoConfig matchDaoConfig;
    private final DaoConfig marketRequestDaoConfig;
    private final DaoConfig marketDbDaoConfig;
    private final DaoConfig newEventRequestDaoConfig;
    private final DaoConfig newEventDbDaoConfig;
    private final DaoConfig timeLineDetailDbDaoConfig;
    private final DaoConfig profileDbDaoConfig;
    private final DaoConfig matchDetailListDbRequestDaoConfig;
    private final DaoConfig matchDetailListItemDbDaoConfig;
    private final DaoConfig petTimeLineDbRequestDaoConfig;
    private final DaoConfig petTimeLineDbDaoConfig;
    private final DaoConfig marketDetailDbDaoConfig;
    private final DaoConfig followUserDbDaoConfig;
    private final DaoConfig followUserRequestDbDaoConfig;

    /**
     * Each DAO is created once in the constructor and never replaced, so every getter call returns
     * the same object.
     */
    private final TimeLineRequestDao timeLineRequestDao;
    private final TimeLineDbDao timeLineDbDao;
    private final MatchRequestDao matchRequestDao;
    private final MatchDao matchDao;
    private final MarketRequestDao marketRequestDao;
    private final MarketDbDao marketDbDao;
    private final NewEventRequestDao newEventRequestDao;
    private final NewEventDbDao newEventDbDao;
    private final TimeLineDetailDbDao timeLineDetailDbDao;
    private final ProfileDbDao profileDbDao;
    private final MatchDetailListDbRequestDao matchDetailListDbRequestDao;
    private final MatchDetailListItemDbDao matchDetailListItemDbDao;
    private final PetTimeLineDbRequestDao petTimeLineDbRequestDao;
    private final PetTimeLineDbDao petTimeLineDbDao;
    private final MarketDetailDbDao marketDetailDbDao;
    private final FollowUserDbDao followUserDbDao;
    private final FollowUserRequestDbDao followUserRequestDbDao;

    /**
     * daoConfigMap must hold an entry for each of the 17 DAO classes; a missing entry makes get
     * return null, and the clone on it throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config object, so the initIdentityScope call on the
        // next line changes only the copy and not the config in the shared map that other sessions
        // copy from.
        timeLineRequestDaoConfig = daoConfigMap.get(TimeLineRequestDao.class).clone();
        // Each scope is set up here, before any DAO is built from its config further down, so
        // every DAO starts with the scope of the type given to this session.
        timeLineRequestDaoConfig.initIdentityScope(type);

        timeLineDbDaoConfig = daoConfigMap.get(TimeLineDbDao.class).clone();
        timeLineDbDaoConfig.initIdentityScope(type);

        matchRequestDaoConfig = daoConfigMap.get(MatchRequestDao.class).clone();
        matchRequestDaoConfig.initIdentityScope(type);

        matchDaoConfig = daoConfigMap.get(MatchDao.class).clone();
        matchDaoConfig.initIdentityScope(type);

        marketRequestDaoConfig = daoConfigMap.get(MarketRequestDao.class).clone();
        marketRequestDaoConfig.initIdentityScope(type);

        marketDbDaoConfig = daoConfigMap.get(MarketDbDao.class).clone();
        marketDbDaoConfig.initIdentityScope(type);

        newEventRequestDaoConfig = daoConfigMap.get(NewEventRequestDao.class).clone();
        newEventRequestDaoConfig.initIdentityScope(type);

        newEventDbDaoConfig = daoConfigMap.get(NewEventDbDao.class).clone();
        newEventDbDaoConfig.initIdentityScope(type);

        timeLineDetailDbDaoConfig = daoConfigMap.get(TimeLineDetailDbDao.class).clone();
        timeLineDetailDbDaoConfig.initIdentityScope(type);

        profileDbDaoConfig = daoConfigMap.get(ProfileDbDao.class).clone();
        profileDbDaoConfig.initIdentityScope(type);

        matchDetailListDbRequestDaoConfig = daoConfigMap.get(MatchDetailListDbRequestDao.class).clone();
        matchDetailListDbRequestDaoConfig.initIdentityScope(type);

        matchDetailListItemDbDaoConfig = daoConfigMap.get(MatchDetailListItemDbDao.class).clone();
        matchDetailListItemDbDaoConfig.initIdentityScope(type);

        petTimeLineDbRequestDaoConfig = daoConfigMap.get(PetTimeLineDbRequestDao.class).clone();
        petTimeLineDbRequestDaoConfig.initIdentityScope(type);

        petTimeLineDbDaoConfig = daoConfigMap.get(PetTimeLineDbDao.class).clone();
        petTimeLineDbDaoConfig.initIdentityScope(type);

        marketDetailDbDaoConfig = daoConfigMap.get(MarketDetailDbDao.class).clone();
        marketDetailDbDaoConfig.initIdentityScope(type);

        followUserDbDaoConfig = daoConfigMap.get(FollowUserDbDao.class).clone();
        followUserDbDaoConfig.initIdentityScope(type);

        followUserRequestDbDaoConfig = daoConfigMap.get(FollowUserRequestDbDao.class).clone();
        followUserRequestDbDaoConfig.initIdentityScope(type);

        // Each DAO receives this session's copy of its config together with a reference back to
        // the session.
        timeLineRequestDao = new TimeLineRequestDao(timeLineRequestDaoConfig, this);
        timeLineDbDao = new TimeLineDbDao(timeLineDbDaoConfig, this);
        matchRequestDao = new MatchRequestDao(matchRequestDaoConfig, this);
        matchDao = new MatchDao(matchDaoConfig, this);
        marketRequestDao = new MarketRequestDao(marketRequestDaoConfig, this);
        marketDbDao = new MarketDbDao(marketDbDaoConfig, this);
        newEventRequestDao = new NewEventRequestDao(newEventRequestDaoConfig, this);
        newEventDbDao = new NewEventDbDao(newEventDbDaoConfig, this);
        timeLineDetailDbDao = new TimeLineDetailDbDao(timeLineDetailDbDaoConfig, this);
        profileDbDao = new ProfileDbDao(profileDbDaoConfig, this);
        matchDetailListDbRequestDao = new MatchDetailListDbRequestDao(matchDetailListDbRequestDaoConfig, this);
        matchDetailListItemDbDao = new MatchDetailListItemDbDao(matchDetailListItemDbDaoConfig, this);
        petTimeLineDbRequestDao = new PetTimeLineDbRequestDao(petTimeLineDbRequestDaoConfig, this);
        petTimeLineDbDao = new PetTimeLineDbDao(petTimeLineDbDaoConfig, this);
        marketDetailDbDao = new MarketDetailDbDao(marketDetailDbDaoConfig, this);
        followUserDbDao = new FollowUserDbDao(followUserDbDaoConfig, this);
        followUserRequestDbDao = new FollowUserRequestDbDao(followUserRequestDbDaoConfig, this);

        // Keyed by entity class rather than DAO class, so the session's generic insert, load and
        // query calls pick the DAO from the entity object or class they are given.
        registerDao(TimeLineRequest.class, timeLineRequestDao);
        registerDao(TimeLineDb.class, timeLineDbDao);
        registerDao(MatchRequest.class, matchRequestDao);
        registerDao(Match.class, matchDao);
        registerDao(MarketRequest.class, marketRequestDao);
        registerDao(MarketDb.class, marketDbDao);
        registerDao(NewEventRequest.class, newEventRequestDao);
        registerDao(NewEventDb.class, newEventDbDao);
        registerDao(TimeLineDetailDb.class, timeLineDetailDbDao);
        registerDao(ProfileDb.class, profileDbDao);
        registerDao(MatchDetailListDbRequest.class, matchDetailListDbRequestDao);
        registerDao(MatchDetailListItemDb.class, matchDetailListItemDbDao);
        registerDao(PetTimeLineDbRequest.class, petTimeLineDbRequestDao);
        registerDao(PetTimeLineDb.class, petTimeLineDbDao);
        registerDao(MarketDetailDb.class, marketDetailDbDao);
        registerDao(FollowUserDb.class, followUserDbDao);
        registerDao(FollowUserRequestDb.class, followUserRequestDbDao);
    }
    
    /**
     * Empties the entity cache of every DAO, so later loads read rows from the database again
     * instead of returning objects already held; rows in the database are not changed.
     */
    public void clear() {
        timeLineRequestDaoConfig.getIdentityScope().clear();
        timeLineDbDaoConfig.getIdentityScope().clear();
        matchRequestDaoConfig.getIdentityScope().clear();
        matchDaoConfig.getIdentityScope().clear();
        marketRequestDaoConfig.getIdentityScope().clear();
        marketDbDaoConfig.getIdentityScope().clear();
        newEventRequestDaoConfig.getIdentityScope().clear();
        newEventDbDaoConfig.getIdentityScope().clear();
        timeLineDetailDbDaoConfig.getIdentityScope().clear();
        profileDbDaoConfig.getIdentityScope().clear();
        matchDetailListDbRequestDaoConfig.getIdentityScope().clear();
        matchDetailListItemDbDaoConfig.getIdentityScope().clear();
        petTimeLineDbRequestDaoConfig.getIdentityScope().clear();
        petTimeLineDbDaoConfig.getIdentityScope().clear();
        marketDetailDbDaoConfig.getIdentityScope().clear();
        followUserDbDaoConfig.getIdentityScope().clear();
        followUserRequestDbDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor; no new instance is made per call.
     */
    public TimeLineRequestDao getTimeLineRequestDao() {
        return timeLineRequestDao;
    }

    public TimeLineDbDao getTimeLineDbDao() {
        return timeLineDbDao;
    }

    public MatchRequestDao getMatchRequestDao() {
        return matchRequestDao;
    }

    public MatchDao getMatchDao() {
        return matchDao;
    }

    public MarketRequestDao getMarketRequestDao() {
        return marketRequestDao;
    }

    public MarketDbDao getMarketDbDao() {
        return marketDbDao;
    }

    public NewEventRequestDao getNewEventRequestDao() {
        return newEventRequestDao;
    }

    public NewEventDbDao getNewEventDbDao() {
        return newEventDbDao;
    }

    public TimeLineDetailDbDao getTimeLineDetailDbDao() {
        return timeLineDetailDbDao;
    }

    public ProfileDbDao getProfileDbDao() {
        return profileDbDao;
    }

    public MatchDetailListDbRequestDao getMatchDetailListDbRequestDao() {
        return matchDetailListDbRequestDao;
    }

    public MatchDetailListItemDbDao getMatchDetailListItemDbDao() {
        return matchDetailListItemDbDao;
    }

    public PetTimeLineDbRequestDao getPetTimeLineDbRequestDao() {
        return petTimeLineDbRequestDao;
    }

    public PetTimeLineDbDao getPetTimeLineDbDao() {
        return petTimeLineDbDao;
    }

    public MarketDetailDbDao getMarketDetailDbDao() {
        return marketDetailDbDao;
    }

    public FollowUserDbDao getFollowUserDbDao() {
        return followUserDbDao;
    }

    /**
     * To add a DAO to this session, it needs a config field, a clone and scope setup,
     * construction, registration, a clear line and a getter here, plus matching lines in
     * DaoMaster.
     */
    public FollowUserRequestDbDao getFollowUserRequestDbDao() {
        return followUserRequestDbDao;
    }

}
