/*
 * Keeps the SDK's saved accounts in a local SQLite table through xUtils DbUtils, one UserEntity
 * row per uid. Every method opens the same database file by name, enables transactions and debug
 * output, and looks the uid up before acting. addUser either inserts a new row or hands off to
 * UpdateUser, and both record the account as the shared NowLoginUser inherited from JGContext.
 * SearchUser lists rows with the newest login first. Database exceptions are only printed, so
 * callers see null or no change.
 */
package com.elteria.paysdk.old.common;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.paysdk.old.utils.JGLogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JGdb extends JGContext {
	private static JGdb instance;

	private JGdb() {
	}

	public static JGdb getInstance() {
		if (instance == null) {
			synchronized (JGdb.class) {
				if (instance == null) {
					instance = new JGdb();
				}
			}
		}
		return instance;
	}

	/**
	 * Insert-or-update by uid. An existing uid is passed to UpdateUser. Otherwise the row is
	 * stamped with the current time in milliseconds as a string and saved, and NowLoginUser is set
	 * only when the save reports success.
	 */
	public void addUser(UserEntity user) {
		DbUtils db = DbUtils.create(mContext, DB_NAME);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			List<UserEntity> users = db.findAll(UserEntity.class);
			UserEntity storedUser = null;
			// findFirst is only tried when findAll returns a list; a null list leaves storedUser
			// null, so the user is treated as new.
			if (users != null) {
				storedUser = db.findFirst(Selector.from(UserEntity.class).where(
						"uid", "=", user.getUid()));
			}
			if (storedUser != null) {
				UpdateUser(user);
				JGLogger.HsgLog().i("Add User UID：" + user.getUid());
			} else {
				user.setLastLoginTime("" + System.currentTimeMillis());
				boolean result = db.saveBindingId(user);
				if (result) {
					NowLoginUser = user;
					JGLogger.HsgLog().i("Newly Added User Success!：" + user.getUid());
				} else {

					JGLogger.HsgLog().i("Newly Added User Failure!：" + user.getUid());
				}

			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void DelUser(String uid) {
		DbUtils db = DbUtils.create(mContext, DB_NAME);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			List<UserEntity> users = db.findAll(UserEntity.class);
			UserEntity storedUser = null;
			if (users != null) {
				storedUser = db.findFirst(Selector.from(UserEntity.class).where("uid",
						"=", uid));
			}
			if (storedUser != null) {
				db.delete(storedUser);
				JGLogger.HsgLog().i("Delete User Success!：" + uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies account, temp flag, session fields and password from the argument onto the stored row
	 * and refreshes its login time. NowLoginUser becomes the argument object, not the updated row.
	 * A uid with no row is only logged.
	 */
	public void UpdateUser(UserEntity user) {
		DbUtils db = DbUtils.create(mContext, DB_NAME);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			List<UserEntity> users = db.findAll(UserEntity.class);
			UserEntity storedUser = null;
			if (users != null) {
				storedUser = db.findFirst(Selector.from(UserEntity.class).where("uid",
						"=", user.getUid()));
			}
			if (storedUser != null) {
				storedUser.setAccount(user.getAccount());
				storedUser.setIstemp(user.getIstemp());
				storedUser.setSessionid(user.getSessionid());
				storedUser.setSessiontime(user.getSessiontime());
				storedUser.setLastLoginTime("" + System.currentTimeMillis());
				storedUser.setPassword(user.getPassword());
				db.update(storedUser);
				NowLoginUser = user;
				JGLogger.HsgLog().i("Update User Success!：" + user.getUid());
			} else {
				JGLogger.HsgLog().i("Update User Failure!：" + user.getUid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every row ordered by UserComparator, or null when findAll yields null or throws.
	 */
	public List<UserEntity> SearchUser() {
		DbUtils db = DbUtils.create(mContext, DB_NAME);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			List<UserEntity> users = db.findAll(UserEntity.class);
			if (users != null) {
				Collections.sort(users, new UserComparator());
				return users;
			}
		} catch (DbException e) {

			e.printStackTrace();
		}
		return null;
	}

	public UserEntity SearchUser(String Uid) {
		DbUtils db = DbUtils.create(mContext, DB_NAME);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			List<UserEntity> users = db.findAll(UserEntity.class);
			UserEntity storedUser = null;
			if (users != null) {
				storedUser = db.findFirst(Selector.from(UserEntity.class).where("uid",
						"=", Uid));
			}
			if (storedUser != null) {
				return storedUser;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Orders users by descending lastLoginTime. With user0 at "100" and user1 at "200",
	 * "200".compareTo("100") is positive, so user1 sorts first. The comparison is on strings, so
	 * it follows numeric order while the timestamps have equal digit counts.
	 */
	public class UserComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			UserEntity user0 = (UserEntity) arg0;
			UserEntity user1 = (UserEntity) arg1;
			return user1.getLastLoginTime().compareTo(user0.getLastLoginTime());
		}
	}

	private static final String DB_NAME = "User.db";
}
