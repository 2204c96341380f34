package gameserver;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (the real one is not part of this project): a small TCP server
 * that speaks the client's protocol (see AllMessage and TCPCommunication) and keeps its players,
 * rooms, notices, charge menus and orders in memory. It registers and logs on players, gives the
 * login award and free beans, lists the rooms of game 1001 when a player joins the game, answers
 * notices, person info, charge menus, records, orders and member applications, and sends the
 * logout summary. Orders are recorded and never paid, so the records, which list completed charges
 * only, stay empty. Requests it does not know (such as those
 * whose header the client leaves out) are ignored.
 */
public class GameServer {
	static final int GAME_ID = 1001;
	static final int[] DAY_AWARDS = { 1000, 1500, 2000, 2500, 3000 };
	static final int NEW_PLAYER_BEANS = 3000;
	/** Free beans: CLAIM_BEANS at a time, while the player has fewer than CLAIM_BELOW, CLAIMS_A_DAY times a day. */
	static final int CLAIM_BEANS = 2000, CLAIM_BELOW = 5000, CLAIMS_A_DAY = 3;
	static final int TYPE_CASH = 12, TYPE_BEAN = 13, MEMBER_MENU = 99;

	static class Player {
		int id, gender, vip, beans, cash, awardDays, claims;
		String password, nick, lastAward, claimDay;
		long logonTime;
		boolean online;
	}

	static class Room {
		int id, playType, multi, base, min, max;
		String name;
	}

	static class Item {
		int id, cashType, chargeType, money, cash;
		String name, command;
	}

	static class Order {
		long id;
		int userId, money, moneyType, amount;
		String date;
		/** Completed; no order here is, since every payment stand-in answers unpaid and cards fail. */
		boolean paid;
	}

	private final ServerSocket server;
	private final Map<Integer, Player> players = new HashMap<Integer, Player>();
	private final List<Room> rooms = new ArrayList<Room>();
	private final List<String[]> notices = new ArrayList<String[]>();
	private final Map<Integer, List<Item>> menus = new HashMap<Integer, List<Item>>();
	private final List<Order> orders = new ArrayList<Order>();
	private int nextUserId = 10001, nextChannel = 1;
	private long nextOrderId = 100000000001L;

	/** Starts the server on "host:port" and returns at once; it serves until the process ends. */
	public static GameServer start(String address) throws IOException {
		int colon = address.lastIndexOf(':');
		final GameServer s = new GameServer(new ServerSocket(Integer.parseInt(address.substring(colon + 1)),
				50, InetAddress.getByName(address.substring(0, colon))));
		daemon(new Runnable() {
			public void run() {
				s.accept();
			}
		});
		return s;
	}

	GameServer(ServerSocket server) {
		this.server = server;
		String[] names = { "新手场", "初级场", "中级场", "高级场" };
		int[] multis = { 1, 2, 4, 10 }, bases = { 100, 500, 2000, 10000 };
		int[] mins = { 0, 10000, 50000, 200000 }, maxs = { 50000, 0, 0, 0 };
		for (int playType : new int[] { 2, 4 }) {
			for (int i = 0; i < names.length; i++) {
				Room r = new Room();
				r.id = GAME_ID * 100 + playType * 10 + i + 1;
				r.playType = playType;
				r.name = names[i];
				r.multi = multis[i];
				r.base = bases[i];
				r.min = mins[i];
				r.max = maxs[i];
				rooms.add(r);
			}
		}
		notices.add(new String[] { "1", "欢迎", "欢迎来到斗地主，每天登录都有挖豆奖励。", "2026-08-01" });
		menus.put(TYPE_BEAN, Arrays.asList(item(1301, "短信充值", TYPE_BEAN, 11, 0, 0, null),
				item(1302, "支付宝充值", TYPE_BEAN, 13, 0, 0, null), item(1303, "更多充值", TYPE_BEAN, 8, 0, 0, null)));
		menus.put(TYPE_CASH, Arrays.asList(item(1201, "支付宝充值", TYPE_CASH, 13, 0, 0, null)));
		menus.put(1301, Arrays.asList(item(130101, "2元=2万挖豆", TYPE_BEAN, 11, 200, 20000, "10660000,WD2"),
				item(130102, "5元=5万挖豆", TYPE_BEAN, 11, 500, 50000, "10660000,WD5")));
		menus.put(1302, Arrays.asList(item(130201, "10元=10万挖豆", TYPE_BEAN, 13, 1000, 100000, null)));
		menus.put(1201, Arrays.asList(item(120101, "10元=100挖币", TYPE_CASH, 13, 1000, 100, null)));
		menus.put(1303, Arrays.asList(item(130301, "充值卡", TYPE_BEAN, 3, 1000, 100000, null),
				item(130302, "香港充值", TYPE_BEAN, 4, 1000, 100000, "85200000"),
				item(130303, "网页充值", TYPE_BEAN, 5, 1000, 100000, "http://pay.example/wawa,WAP"),
				item(130304, "代充", TYPE_BEAN, 8, 1000, 100000, null),
				item(130305, "点数充值", TYPE_BEAN, 9, 1000, 100000, "10660000,CM10"),
				item(130306, "谷歌充值", TYPE_BEAN, 12, 1000, 100000, null),
				item(130307, "MM充值", TYPE_BEAN, 14, 1000, 100000, "300000000000,KEY0000,30000000000001"),
				item(130308, "电信短信", TYPE_BEAN, 15, 1000, 100000, "CT10"),
				item(130309, "联通短信", TYPE_BEAN, 16, 1000, 100000, "LT10"),
				item(130310, "电信商城", TYPE_BEAN, 18, 1000, 100000, "CTSHOP10")));
		menus.put(MEMBER_MENU, Arrays.asList(item(9901, "会员30天", TYPE_BEAN, 11, 1000, 30, "10660000,VIP")));
	}

	private static Item item(int id, String name, int cashType, int chargeType, int money, int cash, String command) {
		Item i = new Item();
		i.id = id;
		i.name = name;
		i.cashType = cashType;
		i.chargeType = chargeType;
		i.money = money;
		i.cash = cash;
		i.command = command;
		return i;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "GameServer");
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (true) {
			try {
				final Socket socket = server.accept();
				daemon(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One client connection: its channel id, then one framed request after another. */
	private class Session {
		final DataOutputStream out;
		Player player;

		Session(DataOutputStream out) {
			this.out = out;
		}

		synchronized void reply(int id, BytesWriter body) {
			byte[] b = body.toByteArray();
			try {
				out.writeInt(b.length + 3);
				out.write(new byte[] { (byte) (id >> 16), (byte) (id >> 8), (byte) id });
				out.write(b);
				out.flush();
			} catch (IOException e) {
				// the client is gone
			}
		}

		void error(String text) {
			reply(3, new BytesWriter().writeUTF(text));
		}

		/** The generic reply to a request: its header, a result (1 done, 0 not), a text, a sub-type. */
		void generic(byte[] header, int result, String data, int subType) {
			reply(0, new BytesWriter().write(header).writeByte(result).writeUTF(data).writeShort(subType));
		}
	}

	private void serve(Socket socket) {
		Session s = null;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			s = new Session(new DataOutputStream(socket.getOutputStream()));
			synchronized (this) {
				s.out.writeInt(nextChannel++);
			}
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				try {
					synchronized (this) {
						handle(s, frame);
					}
				} catch (RuntimeException e) {
					// a malformed request: ignored
				}
			}
		} catch (IOException e) {
			// the client is gone
		} finally {
			if (s != null && s.player != null) {
				s.player.online = false;
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private void handle(Session s, byte[] frame) {
		BytesReader in = new BytesReader(frame);
		int id = in.readInt3();
		in.readInt(); // the user id of the header: the session's player is used
		byte[] header = Arrays.copyOf(frame, 7);
		if (id == 0x020101) {
			logon(s, in.readUTF(), in.readUTF());
		} else if (id == 0x020105) {
			register(s, in.readUTF(), in.readUTF(), in.readByte());
		}
		Player p = s.player;
		if (p == null) {
			return;
		}
		switch (id) {
		case 0x010101:
			requestInfo(s, p, header, in.readInt(), in.readShort());
			break;
		case 0x020103:
			logout(s, p);
			break;
		case 0x040101: // none while the setting gameserver.nonotice is true
			List<String[]> shown = Boolean.getBoolean("gameserver.nonotice") ? new ArrayList<String[]>() : notices;
			BytesWriter w = new BytesWriter().writeShort(shown.size());
			for (String[] n : shown) {
				w.writeInt(Integer.parseInt(n[0])).writeUTF(n[1]).writeUTF(n[2]).writeUTF(n[3]);
			}
			s.reply(0x040103, w);
			break;
		case 0x060101:
			if (in.readInt() == GAME_ID) {
				roomList(s, 2);
				roomList(s, 4);
			}
			break;
		case 0x640101:
			in.readInt();
			int op = in.readByte();
			int parent = in.readInt();
			if (op == 0) {
				menu(s, 0x640115, parent);
			} else if (op == 2) {
				records(s, p, parent == TYPE_CASH ? 0 : 1);
			}
			break;
		case 0x640103:
			List<Item> top = menus.get(in.readInt());
			menu(s, 0x640115, top == null ? 0 : top.get(0).id);
			break;
		case 0x640111:
			in.readInt();
			int money = in.readInt();
			in.readInt(); // sp
			order(s, p, money, in.readUTF(), in.readByte(), in.readByte(), in.readUTF(), in.readUTF(), in.readUTF());
			break;
		case 0x640121:
			menu(s, 0x640122, MEMBER_MENU);
			break;
		}
	}

	private void logon(Session s, String account, String password) {
		Player p = null;
		try {
			p = players.get(Integer.valueOf(account));
		} catch (NumberFormatException e) {
			// not an account number
		}
		if (p == null) {
			s.error("账号不存在");
		} else if (!p.password.equals(password)) {
			s.error("密码错误");
		} else {
			enter(s, p);
		}
	}

	private void register(Session s, String password, String nick, int gender) {
		Player p = new Player();
		p.id = nextUserId++;
		p.password = password;
		p.nick = nick != null ? nick : "玩家" + p.id;
		p.gender = gender;
		p.beans = NEW_PLAYER_BEANS;
		players.put(p.id, p);
		enter(s, p);
	}

	/**
	 * The profile and the login award table. The profile offers the update that the setting
	 * gameserver.update ("state,version": 1 offered in the hall, 2 forced) names; none without it.
	 */
	private void enter(Session s, Player p) {
		s.player = p;
		p.online = true;
		p.logonTime = System.currentTimeMillis();
		String[] update = System.getProperty("gameserver.update", "0,").split(",", 2);
		boolean offered = !update[0].equals("0");
		s.reply(0x020102, new BytesWriter().writeByte(Integer.parseInt(update[0]))
				.writeUTF(offered ? "http://wap.game-portal.example/rd/update_" + update[1] + ".apk" : null)
				.writeUTF(offered ? "版本" + update[1] + "：新的玩法和活动" : null)
				.writeInt(p.id).writeUTF(p.nick).writeByte(p.gender).writeByte(p.vip)
				.writeInt(0).writeShort(0).writeShort(0)
				.writeUTF(null).writeUTF(null).writeUTF(null).writeUTF(null)
				.writeUTF(p.password).writeUTF(offered ? update[1] : null).writeByte(0).writeInt(p.beans));
		BytesWriter w = new BytesWriter().writeInt(p.awardDays).writeShort(0).writeUTF(p.lastAward)
				.writeShort(DAY_AWARDS.length);
		for (int i = 0; i < DAY_AWARDS.length; i++) {
			w.writeByte(i + 1).writeInt(DAY_AWARDS[i]);
		}
		s.reply(0x020118, w);
	}

	private void logout(Session s, Player p) {
		int minutes = (int) ((System.currentTimeMillis() - p.logonTime) / 60000);
		s.reply(0x020104, new BytesWriter().writeInt(p.id).writeByte(0).writeInt(0).writeInt(0)
				.writeInt(0).writeInt(p.cash).writeInt(0).writeShort(minutes).writeByte(0).writeInt(p.beans));
		p.online = false;
		s.player = null;
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private int claimsLeft(Player p) {
		String today = day(System.currentTimeMillis());
		if (!today.equals(p.claimDay)) {
			p.claimDay = today;
			p.claims = 0;
		}
		return p.beans < CLAIM_BELOW ? CLAIMS_A_DAY - p.claims : 0;
	}

	private void requestInfo(Session s, Player p, byte[] header, int target, int type) {
		long now = System.currentTimeMillis();
		if (type == 33) { // the login award
			if (day(now).equals(p.lastAward)) {
				s.generic(header, 0, "今天的登录奖励已经领过了", type);
				return;
			}
			p.awardDays = day(now - 86400000L).equals(p.lastAward) ? p.awardDays + 1 : 1;
			p.lastAward = day(now);
			int award = DAY_AWARDS[Math.min(p.awardDays, DAY_AWARDS.length) - 1];
			p.beans += award;
			s.generic(header, 1, String.valueOf(award), type);
		} else if (type == 35) { // claim free beans: the outcome (action 8), then the request's end
			int done = claimsLeft(p) == 0 ? 0 : 1;
			p.claims += done;
			p.beans += done * CLAIM_BEANS;
			s.reply(0x010108, new BytesWriter().writeInt(p.id).writeByte(8).writeByte(done).writeUTF(done == 1
					? "领取成功，获得" + CLAIM_BEANS + "挖豆" : "挖豆少于" + CLAIM_BELOW + "时才能领取，每天" + CLAIMS_A_DAY + "次")
					.writeInt(p.beans));
			s.generic(header, done, null, type);
		} else if (type == 38) { // how many free-bean claims are open
			s.generic(header, 1, String.valueOf(claimsLeft(p)), type);
		} else if (type == 29) { // person info
			Player q = target == -1 ? p : players.get(target);
			if (q == null) {
				s.generic(header, 0, "没有这个玩家", type);
				return;
			}
			s.reply(0x01011D, new BytesWriter().writeInt(q.id).writeUTF(q.nick).writeByte(q.gender)
					.writeByte(q.vip).writeInt(q.beans).writeInt(q.cash));
		}
	}

	/** The rooms of one play type, in the sections the hall reads (one hall each). */
	private void roomList(Session s, int playType) {
		List<Room> list = new ArrayList<Room>();
		int online = 0;
		for (Room r : rooms) {
			if (r.playType == playType) {
				list.add(r);
			}
		}
		for (Player p : players.values()) {
			online += p.online ? 1 : 0;
		}
		BytesWriter w = new BytesWriter().writeShort(1).writeInt(GAME_ID).writeInt(online).writeShort(list.size());
		for (Room r : list) {
			w.writeInt(r.id).writeUTF(r.name).writeByte(5).writeByte(0).writeUTF("底分" + r.base)
					.writeShort(0).writeShort(3).writeShort(playType).writeShort(r.multi)
					.writeShort(0).writeByte(0).writeByte(0).writeInt(r.base).writeInt(r.base);
		}
		w.writeShort(1).writeShort(list.size());
		for (Room r : list) {
			w.writeInt(r.min).writeByte(0).writeByte(0).writeShort(0);
		}
		w.writeShort(1).writeShort(list.size());
		for (Room r : list) {
			w.writeInt(r.base / 10).writeInt(r.base / 20);
		}
		w.writeShort(1).writeShort(list.size());
		for (Room r : list) {
			w.writeInt(0).writeUTF(null);
		}
		w.writeShort(1).writeShort(list.size());
		for (Room r : list) {
			w.writeInt(r.max).writeInt(r.base);
		}
		s.reply(0x060124, w);
	}

	private void menu(Session s, int id, int parent) {
		List<Item> items = menus.containsKey(parent) ? menus.get(parent) : new ArrayList<Item>();
		BytesWriter w = new BytesWriter().writeInt(parent).writeShort(items.size());
		for (Item i : items) {
			w.writeInt(i.id).writeUTF(i.name).writeInt(0).writeByte(0).writeByte(i.cashType)
					.writeByte(i.chargeType).writeByte(0).writeUTF(i.command).writeUTF(null).writeInt(0)
					.writeInt(i.money).writeInt(0).writeInt(i.id).writeInt(i.cash).writeInt(0)
					.writeUTF(null).writeUTF(i.name).writeUTF(i.name).writeUTF(null);
		}
		s.reply(id, w);
	}

	private Item find(String id) {
		for (List<Item> items : menus.values()) {
			for (Item i : items) {
				if (String.valueOf(i.id).equals(id)) {
					return i;
				}
			}
		}
		return null;
	}

	/**
	 * Records an order and answers with its id; for an SMS order (type 11) "command,id". A phone
	 * card's order (type 3 or 61-63) is answered with the card's result instead.
	 */
	private void order(Session s, Player p, int money, String serviceId, int moneyType, int opType,
			String data, String extra, String command) {
		Order o = new Order();
		o.id = nextOrderId++;
		o.userId = p.id;
		o.money = money;
		o.moneyType = moneyType;
		Item item = find(serviceId);
		o.amount = item == null ? 0 : item.cash;
		o.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		orders.add(o);
		String cmd = command != null ? command : data;
		if (opType == 3 || opType > 60) { // a phone card: cards are not checked here, so it fails
			s.reply(0x640106, new BytesWriter().writeInt(p.id).writeByte(0).writeUTF(String.valueOf(o.id)));
			return;
		}
		// an AliPay order (type 5) carries its signature (none here) and the order's head
		s.reply(0x640112, new BytesWriter().writeInt(p.id).writeByte(opType).writeUTF(opType == 5
				? "unsigned,out_trade_no=\"" + o.id + "\"" : opType == 11 && cmd != null ? cmd + "," + o.id : String.valueOf(o.id)));
	}

	/** The player's completed charges of one money type (0 cash, 1 beans). */
	private void records(Session s, Player p, int moneyType) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.userId == p.id && o.moneyType == moneyType && o.paid) {
				list.add(o);
			}
		}
		BytesWriter w = new BytesWriter().writeInt(p.id).writeShort(list.size());
		for (Order o : list) {
			w.writeUTF(String.valueOf(o.money)).writeUTF(o.date);
		}
		w.writeShort(list.size());
		for (Order o : list) {
			w.writeInt(o.amount).writeUTF(String.valueOf(o.id));
		}
		s.reply(0x640104, w);
	}
}
