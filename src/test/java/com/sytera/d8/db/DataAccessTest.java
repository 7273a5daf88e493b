/*
 * Robolectric tests of DataAccess on the app's database. A second insert under a user code that is
 * already stored must fail, while UserService.saveUser updates that row. Selects or statements on
 * missing tables or rows must come back as an empty list, null or false instead of throwing.
 */
package com.sytera.d8.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytera.d8.AppTest;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.ParemEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAccessTest extends AppTest {

	@Test
	public void insertRefusesATakenKeySoSavingUpdatesOnlyTheColumnsSet() {
		UserEntity user = new UserEntity();
		user.setCode("10001");
		user.setNickname("first");
		user.setGender(1);
		assertTrue(DataAccess.Insert(D8Application.getInstance(), user));
		UserEntity partial = new UserEntity();
		partial.setCode("10001");
		partial.setNickname("second");
		// Code 10001 is already stored, so this insert has to return false.
		assertFalse(DataAccess.Insert(D8Application.getInstance(), partial));
		assertTrue(UserService.saveUser(partial));
		UserEntity stored = UserService.getUser();
		assertEquals("second", stored.getNickname());
		// partial never set gender, so the kept 1 shows the save wrote only nickname into the
		// stored row.
		assertEquals(Integer.valueOf(1), stored.getGender());
	}

	@Test
	public void selectsGiveEmptyResultsRatherThanNull() {
		assertEquals(0, DataAccess.SelectAll(UserEntity.class, D8Application.getInstance()).size());
		assertEquals(0, DataAccess.Select(UserEntity.class, D8Application.getInstance(), "select * from nosuchtable").size());
		ParemEntity key = new ParemEntity();
		key.setid("10001");
		assertNull(DataAccess.SelectSingle(ParemEntity.class, D8Application.getInstance(), key));
		assertTrue(DataAccess.ExecSQL(D8Application.getInstance(), "delete from userinfo"));
		// The delete on userinfo succeeds even with no rows, while a missing table gives false.
		assertFalse(DataAccess.ExecSQL(D8Application.getInstance(), "delete from nosuchtable"));
	}
}
