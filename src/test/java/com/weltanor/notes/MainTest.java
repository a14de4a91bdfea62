/*
 * Drives the plugin end to end through the stub Server. Each test feeds it console-style lines,
 * captures what reaches standard output, and checks that text along with item names and
 * permissions on the stub players. JUnit builds a new instance, and so a new Server, for each
 * test, so no players, permissions or scheduled tasks carry over between tests.
 */
package com.weltanor.notes;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Test;

public class MainTest {

	private final Server server;
	private final Player bob;

	public MainTest() throws Exception {
		server = new Server();
		bob = server.getPlayer("bob");
	}

	/**
	 * Restores System.out in finally so a failing line cannot leave the console redirected, and
	 * returns only the output produced by these lines.
	 */
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			for (String line : lines) {
				server.run(line);
			}
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private String handName(String player) {
		// An empty hand makes this throw NullPointerException.
		return server.getPlayer(player).getItemInHand().getItemMeta().getDisplayName();
	}

	@Test
	public void donorRankVoucherSetsTheGroupAndIsUsedUp() throws Exception {
		// The console sender is a plain CommandSender, not a Player, and the test expects the
		// command to be refused.
		assertFalse(server.dispatchCommand(server.getConsoleSender(), "donorrank"));
		assertEquals("[console] bc bob §6has unlocked a §e§lDONOR RANK VOUCHER!\n[console] pex user bob group set Donor\n"
				+ "[console] pex user bob add info.donor\n", run("bob /donorrank", "bob click"));
		assertNull(bob.getItemInHand());
	}

	@Test
	public void renameVouchersUnlockRenamingOnceOrForever() throws Exception {
		run("ann /donorrank", "ann /rename No", "bob /renameonetime", "bob click", "bob /donorrank",
				"bob /rename My Book", "bob /rename No", "bob click", "cid /renameforever", "cid click", "cid /renameonetime",
				"cid /rename A", "cid /rename B", "cid click");
		assertTrue(handName("ann").contains("DONOR"));
		assertEquals("My Book", handName("bob"));
		assertEquals("B", handName("cid"));
		assertTrue(bob.hasPermission("info.rename.onetime"));
		assertFalse(bob.hasPermission("core.renameonce"));
		assertTrue(server.getPlayer("cid").hasPermission("info.rename.forever"));
	}

	@Test
	public void flightVoucherWearsOffAfter200Ticks() throws Exception {
		// The task is due at tick 200, so after 199 ticks flight is still granted, and one more
		// tick runs the removal.
		assertTrue(run("bob /tensecondflight", "bob click", "tick 199").endsWith("[console] sudo bob fly\n"));
		assertTrue(bob.hasPermission("essentials.fly"));
		assertEquals("[console] pex user bob remove essentials.fly\n[console] pex user bob remove factionfly.*\n"
				+ "[console] bc §c§lbobs flight item has worn off!\n", run("tick 1"));
	}

	@Test
	public void noDrownPaperStopsDrowning() throws Exception {
		// The drown line first sets air to 0, so bob's expected air of 300 means the handler
		// refilled it, while ann, holding nothing, keeps 0.
		assertTrue(run("bob /renameforever", "bob click", "bob /renameonetime",
				"bob /rename §f§l*§7§l*§f§l* §9§lNO DROWN §7(Right Click) §f§l*§7§l*§f§l*", "bob click", "bob drown",
				"ann drown").endsWith("nodrown.nodrown\nbob took no damage, air 300\nann took the damage, air 0\n"));
	}

	@Test
	public void chatAskingForHelpGetsTheHint() throws Exception {
		assertEquals("[bob] §e§l(!) §7For help, view §6§n/help§6.\n", run("bob I need HeLp", "ann hello"));
	}
}
