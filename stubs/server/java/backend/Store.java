// Stands in for the app's own backend (http(s)://<host>/release/api/front/..., not obtainable): the
// in-memory store, seeded from seed.json, and every endpoint the app calls. Each reply is computed
// from the request and the store; errors are signalled in the body (errorCode / success).
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Holds every record in maps keyed by id and answers each route through handle. BackendServer
 * calls handle and image only while holding this object's lock, so the plain collections and
 * sequence counters here are touched by one request at a time.
 */
final class Store {
	/**
	 * Absolute URL prefixes written into replies. BackendServer serves paths under
	 * /release/images/ from imageDir and paths under /release/uploads/ from uploads. The dims map
	 * is keyed by these full URLs.
	 */
	static final String IMG = "http://api.example/release/images/";
	static final String UPLOAD = "http://api.example/release/uploads/";
	/**
	 * Age-range labels indexed by User.age, which is kept as a numeric string. info clamps a sent
	 * index into 0..5, and annunciateDetail turns an index outside this range into an empty label.
	 */
	static final String[] AGE = { "18岁以下", "18-25岁", "26-35岁", "36-45岁", "46-55岁", "56岁以上" };
	/**
	 * Page size used by page(): page n covers items (n-1)*10 up to n*10-1.
	 */
	static final int PAGE = 10;

	static class NamePhone { String name, phone; }
	static class QQ { String name, qq; }
	static class Banner { String image, entity_id, app_page_id; }
	/**
	 * register and qqLogin leave age at "1", and register also leaves gender at "1". default_id 0
	 * means no default community. The communities list holds followed community ids in the order
	 * they were followed.
	 */
	static class User {
		int customer_id, default_id;
		String user_name, password, nickname, avatar, gender = "1", age = "1", login_type, openid, push_channel;
		boolean official;
		List<Integer> communities = new ArrayList<>();
	}
	static class Community { int community_id; String name, location; boolean has_property; List<NamePhone> phones; List<Banner> banners, channel_ads; }
	static class Channel { int channel_id, community_id; String name, image, comment; }
	static class PhoneType { int type_id, community_id; String name, icon; }
	static class Contact {
		int contact_id, community_id, type_id;
		String contact_name, contact_mark, contact_desc;
		boolean recommend;
		List<String> images;
		List<QQ> qqArray;
		List<NamePhone> phoneArr;
	}
	static class Annunciate {
		int annunciate_id, community_id, customer_id, annunciate_type;
		String entity_id, topic_name, icon, time, title, content;
		boolean isTop, isEmergency;
		List<String> images;
	}
	static class Article { int article_id, channel_id, customer_id; boolean is_best, is_official; String post_time, title, content; List<String> images; }
	static class Comment { int comment_id, article_id, customer_id; String post_time, content, image; }
	static class Reply { int reply_id, comment_id, customer_id, reply_to_customer_id; String post_time, content; }
	/**
	 * order_id starts as an empty string, so notices other than work-order replies still send a
	 * string. customer_id 0 marks an admin notice that customerNotices shows to every user.
	 */
	static class Notice { int customer_id, notice_type_id, article_id, channel_id, comment_id, order_type; String sender, title, content, sent_time, order_id = ""; }
	static class Address { int address_id, customer_id, community_id; String name, phone, address; }
	static class OrderReply { String name, content, time; List<String> images; }
	/**
	 * status starts at 0. A staff reply in orderReply moves it from 0 to 1, and orderClose sets it
	 * to 2, after which orderReply refuses replies.
	 */
	static class Order {
		int order_id, customer_id, community_id, type, status;
		String contact_name, contact_phone, contact_address, title, description, time;
		List<String> images;
		List<OrderReply> replies = new ArrayList<>();
	}
	/**
	 * Shape of seed.json, which Gson maps by field name. The constructor iterates every list
	 * without a null check, so each list must be present in the file.
	 */
	static class Seed {
		String agreement;
		List<User> users;
		List<Community> communities;
		List<Channel> channels;
		List<PhoneType> phone_types;
		List<Contact> contacts;
		List<Annunciate> annunciates;
		List<Article> articles;
		List<Comment> comments;
		List<Reply> replies;
		List<Notice> admin_notices;
	}

	/** A parsed request: form fields and uploaded files (part name → bytes). */
	static final class Req {
		/**
		 * Form fields from the query string and then from the body. A later value for the same key
		 * replaces an earlier one, so a body field wins over the same query field.
		 */
		final Map<String, String> p = new HashMap<>();
		/**
		 * Only multipart parts that carry a filename land here, keyed by the part's name
		 * attribute.
		 */
		final Map<String, byte[]> files = new HashMap<>();

		/**
		 * A missing field reads as an empty string, so callers test isEmpty rather than null.
		 */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		/**
		 * Trims, then parses. An absent, empty or non-numeric field gives def; for example " 7 "
		 * gives 7, while "7a" gives def.
		 */
		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	final String agreement;
	final File imageDir;
	/**
	 * These maps iterate in insertion order: seed.json order first, then creation order. Routes
	 * that reverse a filtered list rely on new ids only growing.
	 */
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Community> communities = new LinkedHashMap<>();
	final Map<Integer, Channel> channels = new LinkedHashMap<>();
	final Map<Integer, PhoneType> types = new LinkedHashMap<>();
	final Map<Integer, Contact> contacts = new LinkedHashMap<>();
	final Map<Integer, Annunciate> annunciates = new LinkedHashMap<>();
	final Map<Integer, Article> articles = new LinkedHashMap<>();
	final Map<Integer, Comment> comments = new LinkedHashMap<>();
	final Map<Integer, Reply> replies = new LinkedHashMap<>();
	final Map<Integer, Address> addresses = new LinkedHashMap<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Map<String, Object>> complaints = new ArrayList<>();
	final List<Map<String, Object>> applications = new ArrayList<>();
	/**
	 * Uploaded bytes, keyed by the generated file name (u1.png, u2.jpg, ...). They live only in
	 * memory.
	 */
	final Map<String, byte[]> uploads = new HashMap<>();
	/**
	 * Width and height by full image URL. Seed images are measured once in the constructor and
	 * each upload in save. dim() falls back to 100×100 for any other URL.
	 */
	final Map<String, int[]> dims = new HashMap<>();
	/**
	 * Each counter holds the last id handed out, and creators pre-increment it. The user, article,
	 * comment and reply counters start at the largest seed id. The others start at 0, so the first
	 * address, order and upload get 1.
	 */
	int seqUser, seqAddress, seqOrder, seqArticle, seqComment, seqReply, seqUpload;

	Store(File dir) throws IOException {
		// A later seed entry with the same id replaces an earlier one in its map.
		Seed seed = new Gson().fromJson(Files.readString(new File(dir, "seed.json").toPath(), StandardCharsets.UTF_8), Seed.class);
		agreement = seed.agreement;
		for (User u : seed.users) users.put(u.customer_id, u);
		for (Community c : seed.communities) communities.put(c.community_id, c);
		for (Channel c : seed.channels) channels.put(c.channel_id, c);
		for (PhoneType t : seed.phone_types) types.put(t.type_id, t);
		for (Contact c : seed.contacts) contacts.put(c.contact_id, c);
		for (Annunciate a : seed.annunciates) annunciates.put(a.annunciate_id, a);
		for (Article a : seed.articles) articles.put(a.article_id, a);
		for (Comment c : seed.comments) comments.put(c.comment_id, c);
		for (Reply r : seed.replies) replies.put(r.reply_id, r);
		// Every seeded notice is forced to type 1, so it shows up under the admin notice type
		// whatever the file says.
		for (Notice n : seed.admin_notices) {
			n.notice_type_id = 1;
			notices.add(n);
		}
		// Collections.max throws on an empty set, so the seed needs at least one user, one
		// article, one comment and one reply.
		seqUser = Collections.max(users.keySet());
		seqArticle = Collections.max(articles.keySet());
		seqComment = Collections.max(comments.keySet());
		seqReply = Collections.max(replies.keySet());
		imageDir = new File(dir, "images");
		// listFiles gives null when images is not a directory, so that directory must exist. Each
		// file is keyed by the same IMG URL that img() builds from its name.
		for (File f : imageDir.listFiles()) dims.put(IMG + f.getName(), size(Files.readAllBytes(f.toPath())));
	}

	// ---- helpers ----

	static Map<String, Object> m(Object... kv) {
		// Builds a reply map from alternating keys and values, keeping call order. A null value
		// becomes "", so the key still appears in the JSON. Arguments must come in pairs, or the
		// last read runs past the array.
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return map;
	}

	static Map<String, Object> ok(Object... kv) {
		// errorCode is put after the given pairs, so it overrides any errorCode passed in and
		// comes last in the JSON.
		Map<String, Object> map = m(kv);
		map.put("errorCode", 0);
		return map;
	}

	/** Failure reply; message in the ["..."] form the register screen strips. */
	static Map<String, Object> err(String msg) {
		// For example, err("x") serializes to errorCode 1 with message ["x"], the quotes escaped
		// inside the JSON string.
		return m("errorCode", 1, "message", "[\"" + msg + "\"]");
	}

	/**
	 * The forum create routes reply in this form. It adds success:false to the err reply, while
	 * their successes carry success:true.
	 */
	static Map<String, Object> fail(String msg) {
		Map<String, Object> map = err(msg);
		map.put("success", false);
		return map;
	}

	static String now() {
		// The fixed-width minute pattern makes plain string comparison order these times
		// chronologically. Several sorts rely on that, so seed times must use the same pattern.
		// orderDetail also takes characters 0–9 as the date and characters from 11 on as the time.
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static String img(String name) {
		// Null or empty gives "". A value starting with http (an upload URL or an external avatar)
		// is kept as is. Anything else is taken as a seed image file name, so "a.png" becomes IMG
		// + "a.png".
		return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name : IMG + name;
	}

	int[] dim(String name) {
		// Looks the image up by the URL img() builds, so a bare seed name and its full URL find
		// the same entry.
		int[] d = dims.get(img(name));
		return d == null ? new int[] { 100, 100 } : d;
	}

	/** Width and height of a PNG, GIF or JPEG image; 100×100 when not recognised. */
	static int[] size(byte[] b) {
		// PNG is recognised by its leading 0x89 'P'. Width and height are the big-endian 32-bit
		// values at bytes 16 and 20, inside the IHDR chunk.
		if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P')
			return new int[] { be(b, 16, 4), be(b, 20, 4) };
		// In a GIF, the screen width and height are little-endian 16-bit values in bytes 6–9. For
		// example, 0x40 0x01 0xF0 0x00 gives 320×240.
		if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return new int[] { (b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8 };
		// A JPEG starts with FF D8. The walk begins right after those two bytes and steps from
		// marker segment to marker segment.
		if (b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			int i = 2;
			// The walk stops when the byte at i is not FF, or when too few bytes remain to read a
			// frame header. Either way it falls through to 100×100.
			while (i + 9 < b.length && (b[i] & 0xff) == 0xff) {
				int marker = b[i + 1] & 0xff;
				// SOF markers C0–CF, other than C4, C8 and CC, carry the frame size: height at i+5
				// and width at i+7. The pair is swapped so that the result is width, height.
				if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc)
					return new int[] { be(b, i + 7, 2), be(b, i + 5, 2) };
				// A segment's big-endian length counts its own two length bytes but not the two
				// marker bytes, hence the step of 2 + length.
				i += 2 + be(b, i + 2, 2);
			}
		}
		return new int[] { 100, 100 };
	}

	static int be(byte[] b, int off, int n) {
		// Reads n bytes as an unsigned big-endian number; for example, 0x01 0x40 gives 320.
		int v = 0;
		for (int i = 0; i < n; i++) v = v << 8 | (b[off + i] & 0xff);
		return v;
	}

	static String ext(byte[] b) {
		// The type is decided by magic bytes only, whatever the upload was called. BackendServer
		// turns jpg and bin into the image/jpeg and image/octet-stream content types.
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "png";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "gif";
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
		return "bin";
	}

	/** Keeps an uploaded file and answers the URL it is served at. */
	String save(byte[] data) {
		// Names come from a counter, so sending the same bytes twice stores two copies. The size
		// is recorded under exactly the URL that is returned.
		String name = "u" + (++seqUpload) + "." + ext(data);
		uploads.put(name, data);
		dims.put(UPLOAD + name, size(data));
		return UPLOAD + name;
	}

	/** The uploaded files named image, image1, image2..., in number order, at most max. */
	List<String> saveImages(Req r, int max) {
		// Bare "image" sorts as 0, ahead of image1. For example, {image10, image, image2} is saved
		// in the order image, image2, image10. Files past max are never saved and get no upload
		// number.
		return r.files.keySet().stream().filter(k -> k.matches("image\\d*"))
				.sorted(Comparator.comparingInt(k -> k.length() == 5 ? 0 : Integer.parseInt(k.substring(5))))
				.limit(max).map(k -> save(r.files.get(k))).collect(Collectors.toList());
	}

	/** A stored image (seed file or upload) by its URL path, or null. */
	byte[] image(String path) throws IOException {
		// Only the last path segment is used, so any directories in the request path are ignored.
		// A null result makes BackendServer answer 404.
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/release/uploads/")) return uploads.get(name);
		File f = new File(imageDir, name);
		// An empty name, a name starting with a dot, or a name that is not a regular file under
		// imageDir gives null.
		return name.isEmpty() || name.startsWith(".") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
	}

	static <T> List<T> page(List<T> all, int page) {
		// Page 0 or a negative page clamps to the first page, and a page past the end gives an
		// empty list. The result is a copy, so sorting it leaves the source list alone.
		int from = Math.max(0, (page - 1) * PAGE);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static <T> List<T> filter(Map<Integer, T> map, Predicate<T> p) {
		// Keeps the map's iteration order, which is insertion order for every map in this class.
		// Callers sort or reverse the result in place.
		return map.values().stream().filter(p).collect(Collectors.toList());
	}

	User user(Req r) {
		// A missing or non-numeric customer_id reads as 0 and finds no user unless one has id 0.
		return users.get(r.i("customer_id", 0));
	}

	Community community(Req r) {
		return communities.get(r.i("community_id", 0));
	}

	Map<String, Object> cust(int id) {
		User u = users.get(id);
		return m("customer_id", id, "nickname", u.nickname, "avatar", img(u.avatar));
	}

	// ---- routes ----

	Object handle(String route, Req r) {
		switch (route) {
			case "register": return register(r);
			case "user_login": return userLogin(r);
			case "login": return qqLogin(r);
			case "logout": return logout(r);
			case "home": return home(r);
			// A missing or unknown community gives an empty list with errorCode 0.
			case "annunciate/list": return ok("annunciate", annunciatePage(community(r), r.i("page", 1)));
			case "annunciate/detail": return annunciateDetail(r);
			case "address/list": return addressList(r);
			case "address/new": return addressNew(r);
			case "address/delete": return addressDelete(r);
			case "order/submit": return orderSubmit(r);
			case "order/list": return orderList(r);
			case "order/detail": return orderDetail(r);
			case "order/close": return orderClose(r);
			case "order/reply": return orderReply(r);
			case "report/complaints": return complaint(r);
			case "notices/types": return List.of(m("notice_type_id", 1, "name", "管理员通知"), m("notice_type_id", 2, "name", "评论通知"),
					m("notice_type_id", 3, "name", "回复通知"), m("notice_type_id", 11, "name", "工单回复通知"));
			case "customers/notices": return customerNotices(r);
			case "profile/avatar": return avatar(r);
			case "profile/info": return info(r);
			case "admin/apply": return adminApply(r);
			case "community/search": return communitySearch(r);
			case "community/mine": return mine(r);
			case "community/attention": return attention(r);
			case "community/cancel": return cancel(r);
			case "community/chooseDefault": return chooseDefault(r);
			case "phone/type": return phoneType(r);
			case "phone/shops": return phoneShops(r);
			case "phone/search": return phoneSearch(r);
			case "phone/detail": return phoneDetail(r);
			case "forum/channels": return forumChannels(r);
			case "forum/channels/articles/header": return channelHeader(r);
			case "forum/channels/articles": return channelArticles(r);
			case "forum/channels/articles/create": return articleCreate(r);
			case "forum/channels/articles/details": return articleDetails(r);
			case "forum/channels/articles/comments": return articleComments(r);
			case "forum/channels/articles/comments/create": return commentCreate(r);
			case "forum/channels/articles/comments/details": return commentDetails(r);
			case "forum/channels/articles/comments/replies": return commentReplies(r);
			case "forum/channels/articles/comments/replies/create": return replyCreate(r);
			case "forum/customers/articles/issued": return issued(r);
			case "forum/customers/articles/joined": return joined(r);
			default: return err("没有这个接口: " + route);
		}
	}

	// ---- accounts ----

	Object register(Req r) {
		// The name is trimmed but the password is not. Users created by qqLogin have a null
		// user_name, so they never clash with a registered name.
		String name = r.s("user_name").trim(), pw = r.s("password");
		if (name.isEmpty() || pw.isEmpty()) return err("请填写用户名和密码");
		for (User u : users.values())
			if (name.equals(u.user_name)) return err("用户名已存在");
		User u = new User();
		u.customer_id = ++seqUser;
		u.user_name = name;
		u.password = pw;
		u.nickname = name;
		u.avatar = "avatar_default.png";
		users.put(u.customer_id, u);
		// customer_id goes out as a number here, while account() sends it as a string.
		return ok("customer_id", u.customer_id);
	}

	Object userLogin(Req r) {
		// The first user whose stored name equals the sent name decides the result. A wrong
		// password ends the search there.
		for (User u : users.values())
			if (u.user_name != null && u.user_name.equals(r.s("user_name"))) {
				if (!u.password.equals(r.s("password"))) return err("密码错误");
				// This uses p.get rather than s, so a login without channel_id sets push_channel
				// to null.
				u.push_channel = r.p.get("channel_id");
				return account(u);
			}
		return err("用户不存在");
	}

	/** Third-party (QQ) sign-in: finds or creates the user by login_type and openid. */
	Object qqLogin(Req r) {
		// The openid arrives in the username field. A match needs both openid and login_type, so
		// the same openid under another login_type creates a separate user.
		String openid = r.s("username"), type = r.s("login_type");
		if (openid.isEmpty()) return err("缺少用户标识");
		User u = users.values().stream().filter(x -> openid.equals(x.openid) && type.equals(x.login_type)).findFirst().orElse(null);
		if (u == null) {
			u = new User();
			u.customer_id = ++seqUser;
			u.openid = openid;
			u.login_type = type;
			// Nickname, avatar and gender are taken only when the user is created. Later sign-ins
			// keep the stored values.
			u.nickname = r.s("nick_name").isEmpty() ? "QQ用户" : r.s("nick_name");
			u.avatar = r.s("avatar").isEmpty() ? "avatar_default.png" : r.s("avatar");
			// Only "男" maps to "1". Any other value, or a missing one, gives "0".
			u.gender = "男".equals(r.s("gender")) ? "1" : "0";
			users.put(u.customer_id, u);
		}
		u.push_channel = r.p.get("channel_id");
		return account(u);
	}

	/**
	 * customer_id and default_id are sent as strings. The default fields are empty when default_id
	 * names no community, for example 0 for a user who follows none.
	 */
	Map<String, Object> account(User u) {
		Community def = communities.get(u.default_id);
		List<Object> districts = new ArrayList<>();
		for (int id : u.communities)
			districts.add(m("district_id", id, "district_name", communities.get(id).name, "isDefault", id == u.default_id));
		return ok("customer_id", "" + u.customer_id, "avatar", img(u.avatar), "nickname", u.nickname, "age", u.age, "gender", u.gender,
				"default_id", def == null ? "" : "" + def.community_id, "default_name", def == null ? "" : def.name, "districts", districts);
	}

	Object logout(Req r) {
		User u = user(r);
		if (u == null) return err("用户不存在");
		// Only push_channel is cleared; the user and their data stay.
		u.push_channel = null;
		return ok();
	}

	Object avatar(Req r) {
		User u = user(r);
		// The file part must be named exactly avatar. The stored value is the full upload URL,
		// which img() later passes through unchanged.
		if (u == null || !r.files.containsKey("avatar")) return err("头像上传失败");
		u.avatar = save(r.files.get("avatar"));
		return ok("avatar", u.avatar);
	}

	Object info(Req r) {
		User u = user(r);
		if (u == null || r.s("nickname").trim().isEmpty()) return err("资料更新失败");
		u.nickname = r.s("nickname").trim();
		// Only 1 stays 1; any other or missing gender becomes 0. age is clamped into 0..5, so
		// age=9 is stored as "5", and a missing age is stored as "1".
		u.gender = r.i("gender", 0) == 1 ? "1" : "0";
		u.age = "" + Math.max(0, Math.min(AGE.length - 1, r.i("age", 1)));
		return ok("nickname", u.nickname, "age", u.age, "gender", u.gender, "avatar", img(u.avatar));
	}

	// ---- communities ----

	Map<String, Object> communityItem(Community c, boolean isDefault) {
		return m("community_id", c.community_id, "name", c.name, "location", c.location, "has_property", c.has_property, "isDefault", isDefault);
	}

	Object communitySearch(Req r) {
		List<Community> found;
		// The mere presence of community_id chooses lookup by id. An empty or invalid value then
		// finds nothing rather than falling back to the name search.
		if (r.p.containsKey("community_id")) {
			Community c = community(r);
			found = c == null ? List.of() : List.of(c);
		} else {
			String q = r.s("community_name").trim();
			// Substring match on the name, the location or any phone number. An empty query
			// matches every community.
			found = filter(communities, c -> c.name.contains(q) || c.location.contains(q) || c.phones.stream().anyMatch(p -> p.phone.contains(q)));
		}
		return ok("communities", found.stream().map(c -> communityItem(c, false)).collect(Collectors.toList()));
	}

	Object mine(Req r) {
		User u = user(r);
		if (u == null) return err("用户不存在");
		// Communities come back in follow order. isDefault is compared by value after unboxing.
		return ok("communities", u.communities.stream().map(id -> communityItem(communities.get(id), id == u.default_id)).collect(Collectors.toList()));
	}

	/** Follows a community; the first one followed becomes the default. */
	Object attention(Req r) {
		User u = user(r);
		Community c = community(r);
		if (u == null || c == null) return err("关注失败");
		// Following twice adds nothing. The default is set only when the user has none.
		if (!u.communities.contains(c.community_id)) u.communities.add(c.community_id);
		if (u.default_id == 0) u.default_id = c.community_id;
		return ok();
	}

	/** Unfollows; when it was the default, the first remaining one (or none) becomes the default. */
	Object cancel(Req r) {
		User u = user(r);
		Community c = community(r);
		// The (Integer) cast makes remove delete by value; a plain int would call List.remove(int)
		// and remove by index. Unfollowing a community that is not followed fails here.
		if (u == null || c == null || !u.communities.remove((Integer) c.community_id)) return err("取消关注失败");
		// For example, with follows [3, 5, 7] and default 5, cancelling 5 leaves [3, 7] with
		// default 3.
		if (u.default_id == c.community_id) u.default_id = u.communities.isEmpty() ? 0 : u.communities.get(0);
		return ok();
	}

	/** Makes a community the default, following it first if needed. */
	Object chooseDefault(Req r) {
		User u = user(r);
		Community c = community(r);
		if (u == null || c == null) return err("设置默认失败");
		if (!u.communities.contains(c.community_id)) u.communities.add(c.community_id);
		u.default_id = c.community_id;
		return ok();
	}

	// ---- home and notices (annunciates) ----

	Object home(Req r) {
		Community c = community(r);
		// An unknown or missing community still answers errorCode 0, with empty lists.
		if (c == null) return ok("has_property", false, "banner", List.of(), "phones", List.of(), "annunciate", List.of());
		// phones is sent as the stored objects, so each entry serializes with its name and phone
		// fields. The notices are the first page from annunciatePage.
		return ok("community_id", c.community_id, "community_name", c.name, "has_property", c.has_property,
				"banner", c.banners.stream().map(b -> m("image", img(b.image), "entity_id", b.entity_id)).collect(Collectors.toList()),
				"phones", c.phones, "annunciate", annunciatePage(c, 1));
	}

	/** A community's notices, top ones first, then newest first; 10 a page. */
	List<Object> annunciatePage(Community c, int page) {
		if (c == null) return List.of();
		List<Annunciate> all = filter(annunciates, a -> a.community_id == c.community_id);
		// !a.isTop puts top notices first because false sorts before true. Then time descends as
		// strings, and the last tiebreak puts the higher id first.
		all.sort(Comparator.comparing((Annunciate a) -> !a.isTop).thenComparing(a -> a.time, Comparator.reverseOrder())
				.thenComparing(a -> -a.annunciate_id));
		List<Object> out = new ArrayList<>();
		for (Annunciate a : page(all, page)) {
			User au = users.get(a.customer_id);
			// Type 1 and type 2 notices send their stored entity_id. Any other type sends its own
			// id as entity_id.
			out.add(m("annunciate_id", a.annunciate_id, "annunciate_type", a.annunciate_type,
					"entity_id", a.annunciate_type == 1 || a.annunciate_type == 2 ? a.entity_id : "" + a.annunciate_id,
					"title", a.title, "content", a.content, "topic_name", a.topic_name, "icon", img(a.icon), "time", a.time,
					"isTop", a.isTop, "isEmergency", a.isEmergency,
					"images", a.images.stream().map(i -> m("image", img(i))).collect(Collectors.toList()),
					"avatar", img(au.avatar), "promulgator", au.nickname));
		}
		return out;
	}

	Object annunciateDetail(Req r) {
		// The notice id is read from the article_id field, not from annunciate_id.
		Annunciate a = annunciates.get(r.i("article_id", 0));
		if (a == null) return err("公告不存在");
		User au = users.get(a.customer_id);
		// age is an index into AGE; an index outside it gives an empty age_range. A square image
		// counts as horizontal (1), and only height greater than width gives 0.
		int age = Integer.parseInt(au.age);
		// image_size_type as the notice detail screen reads it: 0 vertical, 1 horizontal.
		return ok("annunciate_id", a.annunciate_id, "title", a.title, "content", a.content, "post_time", a.time,
				"customer", m("customer_id", au.customer_id, "nickname", au.nickname, "avatar", img(au.avatar),
						"age_range", age >= 0 && age < AGE.length ? AGE[age] : "", "gender", "1".equals(au.gender) ? "男" : "女"),
				"images", a.images.stream().map(i -> m("image_url", img(i), "image_size_type", dim(i)[1] > dim(i)[0] ? 0 : 1))
						.collect(Collectors.toList()));
	}

	// ---- addresses ----

	/** The user's addresses in the community, oldest first; the oldest is the default. */
	Object addressList(Req r) {
		User u = user(r);
		if (u == null) return err("用户不存在");
		// community_id is not checked against the communities; an unknown one simply gives an
		// empty list.
		int cid = r.i("community_id", 0);
		List<Object> out = new ArrayList<>();
		for (Address a : filter(addresses, a -> a.customer_id == u.customer_id && a.community_id == cid))
			out.add(m("address_id", a.address_id, "name", a.name, "phone", a.phone, "address", a.address, "isDefault", out.isEmpty()));
		return ok("addressArr", out);
	}

	Object addressNew(Req r) {
		User u = user(r);
		if (u == null) return err("用户不存在");
		Address a;
		// The presence of address_id means edit. An edited address keeps its own community even if
		// another community_id is sent. Either way, name, phone and address are overwritten with
		// the sent values, or with "" when missing.
		if (r.p.containsKey("address_id")) {
			a = addresses.get(r.i("address_id", 0));
			if (a == null || a.customer_id != u.customer_id) return err("地址不存在");
		} else {
			Community c = community(r);
			if (c == null) return err("部门不存在");
			a = new Address();
			a.address_id = ++seqAddress;
			a.customer_id = u.customer_id;
			a.community_id = c.community_id;
			addresses.put(a.address_id, a);
		}
		a.name = r.s("name");
		a.phone = r.s("phone");
		a.address = r.s("address");
		return ok("address_id", a.address_id);
	}

	Object addressDelete(Req r) {
		Address a = addresses.get(r.i("address_id", 0));
		// Ownership is checked against the raw customer_id field, so the user record itself is not
		// looked up.
		if (a == null || a.customer_id != r.i("customer_id", 0)) return err("地址不存在");
		addresses.remove(a.address_id);
		return ok();
	}

	// ---- work orders ----

	Object orderSubmit(Req r) {
		User u = user(r);
		Community c = community(r);
		if (u == null || c == null) return err("用户或部门不存在");
		if (r.s("title").isEmpty() || r.s("description").isEmpty()) return err("请填写标题和描述");
		Order o = new Order();
		o.order_id = ++seqOrder;
		o.customer_id = u.customer_id;
		o.community_id = c.community_id;
		// type defaults to 2 when absent, and status starts at 0. At most three image parts are
		// kept, taken in number order.
		o.type = r.i("type", 2);
		o.contact_name = r.s("contact_name");
		o.contact_phone = r.s("contact_phone");
		o.contact_address = r.s("contact_address");
		o.title = r.s("title");
		o.description = r.s("description");
		o.time = now();
		o.images = saveImages(r, 3);
		orders.put(o.order_id, o);
		return ok("order_id", o.order_id);
	}

	Object orderList(Req r) {
		User u = user(r);
		if (u == null) return err("用户不存在");
		// type defaults to 0 here, unlike orderSubmit's 2, and must match exactly, along with the
		// community.
		int type = r.i("type", 0), cid = r.i("community_id", 0);
		List<Order> list = filter(orders, o -> o.customer_id == u.customer_id && o.type == type && o.community_id == cid);
		// Order ids only grow and orders are appended, so the reversal puts the newest order
		// first.
		Collections.reverse(list);
		return ok("orderArr", list.stream().map(o -> m("orderId", "" + o.order_id, "order_id", o.order_id, "type", o.type, "title", o.title,
				"content", o.description, "time", o.time, "status", o.status, "community_name", communities.get(o.community_id).name,
				"phones", communities.get(o.community_id).phones)).collect(Collectors.toList()));
	}

	/** The order when the user may see it: its owner, or an official (property staff) account. */
	Order order(Req r, User u) {
		Order o = orders.get(r.i("order_id", 0));
		// An official account may see any order, in any community. Any other user sees only their
		// own orders.
		return o == null || u == null || (o.customer_id != u.customer_id && !u.official) ? null : o;
	}

	Object orderDetail(Req r) {
		Order o = order(r, user(r));
		if (o == null) return err("工单不存在");
		Map<String, List<Object>> byDate = new LinkedHashMap<>();
		// Replies are grouped by date, in reply order, and the LinkedHashMap keeps dates in
		// first-seen order. Characters 0–9 of the now() time are the date, and characters from 11
		// on are the HH:mm.
		for (OrderReply rep : o.replies)
			byDate.computeIfAbsent(rep.time.substring(0, 10), k -> new ArrayList<>()).add(m("time", rep.time.substring(11), "name", rep.name,
					"content", rep.content, "images", rep.images.stream().map(i -> m("image", img(i))).collect(Collectors.toList())));
		List<Object> replyArr = new ArrayList<>();
		byDate.forEach((date, list) -> replyArr.add(m("date", date, "reply", list)));
		Community c = communities.get(o.community_id);
		return ok("order_id", "" + o.order_id, "type", o.type, "time", o.time, "community_name", c.name, "title", o.title,
				"content", o.description, "status", o.status, "contact_name", o.contact_name, "contact_phone", o.contact_phone,
				"contact_address", o.contact_address,
				"images", o.images.stream().map(i -> m("image", img(i), "image_width", dim(i)[0], "image_height", dim(i)[1])).collect(Collectors.toList()),
				"replyArr", replyArr, "phones", c.phones);
	}

	Object orderClose(Req r) {
		Order o = orders.get(r.i("order_id", 0));
		// Only the owner can close, matched by the raw customer_id. Closing an already closed
		// order also succeeds.
		if (o == null || o.customer_id != r.i("customer_id", 0)) return err("工单不存在");
		o.status = 2;
		return ok();
	}

	/** A reply by the owner or by staff; a staff reply moves the order to 处理中 and notifies the owner (type 11). */
	Object orderReply(Req r) {
		User u = user(r);
		Order o = order(r, u);
		// order() has already required u to be the owner or an official account, so u is not null
		// from here on.
		if (o == null) return err("工单不存在");
		if (o.status == 2) return err("工单已关闭");
		if (r.s("content").trim().isEmpty()) return err("请输入回复内容");
		OrderReply rep = new OrderReply();
		rep.name = u.nickname;
		rep.content = r.s("content");
		rep.time = now();
		rep.images = saveImages(r, 3);
		o.replies.add(rep);
		// A reply by anyone other than the owner counts as staff. A closed order never reaches
		// this point, so the status can only move from 0 to 1. The notice to the owner carries the
		// order's title, its id as a string and its type.
		if (u.customer_id != o.customer_id) {
			if (o.status == 0) o.status = 1;
			Notice n = notice(o.customer_id, 11, u, o.title, rep.content);
			n.order_id = "" + o.order_id;
			n.order_type = o.type;
		}
		return ok();
	}

	Object complaint(Req r) {
		User u = user(r);
		Article a = articles.get(r.i("article_id", 0));
		int type = r.i("complaint_type", -1);
		// complaint_type must be 0..5, and a missing value defaults to -1, which is refused.
		if (u == null || a == null || type < 0 || type > 5) return err("举报提交失败");
		complaints.add(m("customer_id", u.customer_id, "article_id", a.article_id, "complaint_type", type, "time", now()));
		return ok();
	}

	Object adminApply(Req r) {
		User u = user(r);
		Community c = community(r);
		// At least two image parts are required before anything is saved. Only the first two in
		// number order are kept, so sending image, image1 and image2 keeps image and image1.
		if (u == null || c == null || r.s("content").trim().isEmpty() || r.files.keySet().stream().filter(k -> k.matches("image\\d*")).count() < 2)
			return err("提交失败");
		List<String> images = saveImages(r, 2);
		applications.add(m("customer_id", u.customer_id, "community_id", c.community_id, "from", r.s("from"), "contact_name", r.s("contact_name"),
				"contact_phone", r.s("contact_phone"), "contact_address", r.s("contact_address"), "content", r.s("content"), "images", images, "time", now()));
		return ok();
	}

	// ---- notifications ----

	Notice notice(int to, int type, User from, String title, String content) {
		// Appends to notices, so the list stays in creation order. Callers set the link fields
		// (article, channel, comment or order) on the returned object afterwards.
		Notice n = new Notice();
		n.customer_id = to;
		n.notice_type_id = type;
		n.sender = from.nickname;
		n.title = title;
		n.content = content;
		n.sent_time = now();
		notices.add(n);
		return n;
	}

	/** The user's notices of one type, newest first; admin notices (customer_id 0) go to everyone. */
	Object customerNotices(Req r) {
		// A customer_id that names no user gets an empty list, even for admin notices. A missing
		// notice_type_id reads as 0 and matches no type listed by notices/types.
		int uid = r.i("customer_id", -1), type = r.i("notice_type_id", 0);
		List<Notice> list = new ArrayList<>();
		// Walking from the end collects the newest appended notices first. The stable sort that
		// follows keeps this order among equal sent_time values.
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			if (n.notice_type_id == type && (n.customer_id == uid || n.customer_id == 0) && users.containsKey(uid)) list.add(n);
		}
		list.sort(Comparator.comparing((Notice n) -> n.sent_time).reversed());
		return page(list, r.i("page", 1)).stream().map(n -> m("notice_type_id", n.notice_type_id, "sender", n.sender, "title", n.title,
				"content", n.content, "sent_time", n.sent_time, "order_id", n.order_id, "app_page_id", "", "article_id", n.article_id,
				"channel_id", n.channel_id, "comment_id", n.comment_id, "order_type", n.order_type)).collect(Collectors.toList());
	}

	// ---- phone directory ----

	Map<String, Object> contactItem(Contact c) {
		return m("contact_id", c.contact_id, "type_id", c.type_id, "contact_name", c.contact_name, "contact_mark", c.contact_mark,
				"qqArray", c.qqArray, "phoneArr", c.phoneArr);
	}

	Object phoneType(Req r) {
		Community c = community(r);
		if (c == null) return err("部门不存在");
		// The recommended contacts are those flagged recommend in this community, whatever their
		// type.
		return ok("typeArray", filter(types, t -> t.community_id == c.community_id).stream()
						.map(t -> m("type_id", t.type_id, "name", t.name, "icon", img(t.icon))).collect(Collectors.toList()),
				"recommendArray", filter(contacts, x -> x.community_id == c.community_id && x.recommend).stream().map(this::contactItem).collect(Collectors.toList()));
	}

	Object phoneShops(Req r) {
		// A missing type_id reads as 0 and matches only contacts of type 0.
		int cid = r.i("community_id", 0), type = r.i("type_id", 0);
		if (!communities.containsKey(cid)) return err("部门不存在");
		return ok("recommendArray", filter(contacts, x -> x.community_id == cid && x.type_id == type).stream().map(this::contactItem).collect(Collectors.toList()));
	}

	Object phoneSearch(Req r) {
		int cid = r.i("community_id", 0);
		String q = r.s("search_content").trim();
		if (!communities.containsKey(cid)) return err("部门不存在");
		// An empty query is refused here, unlike communitySearch, where it matches every
		// community.
		if (q.isEmpty()) return err("请输入要搜索的内容");
		return ok("recommendArray", filter(contacts, x -> x.community_id == cid && (x.contact_name.contains(q) || x.contact_mark.contains(q))).stream()
				.map(this::contactItem).collect(Collectors.toList()));
	}

	Object phoneDetail(Req r) {
		Contact c = contacts.get(r.i("contact_id", 0));
		if (c == null) return err("商家不存在");
		return ok("contact_id", c.contact_id, "contact_name", c.contact_name, "contact_mark", c.contact_mark, "contact_desc", c.contact_desc,
				"images", c.images.stream().map(i -> m("image", img(i))).collect(Collectors.toList()), "qqArray", c.qqArray, "phoneArr", c.phoneArr);
	}

	// ---- forum ----

	Object forumChannels(Req r) {
		Community c = community(r);
		// An unknown or missing community gets empty lists with errorCode 0. Every channel is sent
		// with selected fixed at 1.
		if (c == null) return ok("channels", List.of(), "channel_ads", List.of());
		return ok("channels", filter(channels, ch -> ch.community_id == c.community_id).stream().map(ch -> m("channel_id", ch.channel_id,
						"name", ch.name, "image_url", img(ch.image), "comment", ch.comment, "selected", 1)).collect(Collectors.toList()),
				"channel_ads", c.channel_ads.stream().map(a -> m("image", img(a.image), "app_page_id", a.app_page_id, "entity_id", a.entity_id))
						.collect(Collectors.toList()));
	}

	Object channelHeader(Req r) {
		Channel ch = channels.get(r.i("channel_id", 0));
		if (ch == null) return err("频道不存在");
		// These filter_value strings ("best", "newest") are exactly what channelArticles compares
		// filter_by with.
		return ok("channel", m("channel_id", ch.channel_id, "name", ch.name, "image_url", img(ch.image)),
				"filters", List.of(m("filter_value", "all", "filter_text", "全部"), m("filter_value", "best", "filter_text", "精华"),
						m("filter_value", "newest", "filter_text", "最新")));
	}

	/** Forum image kinds: "2" vertical, "0" horizontal or square. */
	String sizeType(String image) {
		int[] d = dim(image);
		// A square image gives "0". For example, 300 wide by 400 high gives "2", and an image with
		// no known size uses the 100×100 fallback and also gives "0".
		return d[1] > d[0] ? "2" : "0";
	}

	Map<String, Object> articleItem(Article a) {
		List<Object> images = new ArrayList<>();
		// image_id is the 1-based position, read from images.size() before each add.
		// comments_count is found by scanning every comment on each call.
		for (String i : a.images) images.add(m("image_id", images.size() + 1, "image_url", img(i), "image_size_type", sizeType(i)));
		return m("article_id", a.article_id, "channel_id", a.channel_id, "channel_name", channels.get(a.channel_id).name, "title", a.title,
				"content", a.content, "post_time", a.post_time, "is_best", a.is_best, "is_official", a.is_official,
				"comments_count", filter(comments, c -> c.article_id == a.article_id).size(), "customer", cust(a.customer_id), "images", images);
	}

	/** Latest activity of a post: its own time or its newest comment's. */
	String lastActivity(Article a) {
		// The newest comment's time counts only when it is strictly later than the post time. With
		// no comments, max is empty and the post time is used.
		return comments.values().stream().filter(c -> c.article_id == a.article_id).map(c -> c.post_time).max(String::compareTo)
				.filter(t -> t.compareTo(a.post_time) > 0).orElse(a.post_time);
	}

	/** Filter "best": best posts only; "newest": by post time; otherwise (all) by latest activity. Newest first, 10 a page. */
	Object channelArticles(Req r) {
		int cid = r.i("channel_id", 0);
		String by = r.s("filter_by");
		// Any filter_by other than "best" keeps every post of the channel, including an empty or
		// unknown filter.
		List<Article> list = filter(articles, a -> a.channel_id == cid && (!by.equals("best") || a.is_best));
		// Only "newest" sorts by post time, so "best" is also ordered by latest activity.
		Comparator<Article> order = by.equals("newest") ? Comparator.comparing((Article a) -> a.post_time) : Comparator.comparing(this::lastActivity);
		// reversed() applies to the whole chain, so the article_id tiebreak also descends: on
		// equal times, the higher id comes first.
		list.sort(order.thenComparingInt(a -> a.article_id).reversed());
		return page(list, r.i("page", 1)).stream().map(this::articleItem).collect(Collectors.toList());
	}

	/** A new post; the title is the first line of the text, cut to 20 characters. */
	Object articleCreate(Req r) {
		User u = user(r);
		Channel ch = channels.get(r.i("channel_id", 0));
		String content = r.s("content").trim();
		if (u == null || ch == null || content.isEmpty()) return fail("话题发布失败");
		Article a = new Article();
		a.article_id = ++seqArticle;
		a.channel_id = ch.channel_id;
		a.customer_id = u.customer_id;
		a.is_official = u.official;
		a.post_time = now();
		a.content = content;
		// The content is already trimmed and non-empty, so the first line is never empty. A line
		// longer than 20 characters keeps its first 20; for example, a 30-character first line
		// becomes 20 characters.
		String first = content.split("\n")[0].trim();
		a.title = first.length() > 20 ? first.substring(0, 20) : first;
		a.images = saveImages(r, 3);
		articles.put(a.article_id, a);
		// The reply carries both success:true and errorCode 0.
		return ok("success", true, "article_id", a.article_id);
	}

	Object articleDetails(Req r) {
		Article a = articles.get(r.i("article_id", 0));
		if (a == null) return err("帖子不存在");
		return ok("article_id", a.article_id, "channel_id", a.channel_id, "title", a.title, "content", a.content, "post_time", a.post_time,
				"is_best", a.is_best, "is_official", a.is_official, "customer", cust(a.customer_id),
				"images", a.images.stream().map(i -> m("image_url", img(i), "image_width", dim(i)[0], "image_height", dim(i)[1])).collect(Collectors.toList()));
	}

	List<Reply> repliesOf(int commentId) {
		// Replies come back in insertion order, oldest first, and every reply is scanned on each
		// call.
		return filter(replies, x -> x.comment_id == commentId);
	}

	Map<String, Object> replyItem(Reply x) {
		User to = users.get(x.reply_to_customer_id);
		return m("reply_id", x.reply_id, "content", x.content, "post_time", x.post_time,
				"customer", m("customer_id", x.customer_id, "nickname", users.get(x.customer_id).nickname),
				"reply_to_customer", m("customer_id", x.reply_to_customer_id, "nickname", to.nickname));
	}

	/** A post's comments, newest first, each with its two latest replies and its reply count. */
	Object articleComments(Req r) {
		int aid = r.i("article_id", 0);
		List<Comment> list = filter(comments, c -> c.article_id == aid);
		// Reversing the insertion order puts the newest comment first.
		Collections.reverse(list);
		List<Object> out = new ArrayList<>();
		for (Comment c : page(list, r.i("page", 1))) {
			List<Reply> rs = repliesOf(c.comment_id);
			out.add(m("comment_id", c.comment_id, "article_id", c.article_id, "content", c.content, "post_time", c.post_time,
					"customer", cust(c.customer_id), "replies", rs.subList(Math.max(0, rs.size() - 2), rs.size()).stream().map(this::replyItem).collect(Collectors.toList()),
					"replies_count", rs.size(), "image_url", img(c.image), "image_size_type", c.image == null || c.image.isEmpty() ? "0" : sizeType(c.image)));
		}
		return out;
	}

	/** A comment, with an optional picture; the post's author gets a comment notice (type 2). */
	Object commentCreate(Req r) {
		User u = user(r);
		Article a = articles.get(r.i("article_id", 0));
		if (u == null || a == null || r.s("content").trim().isEmpty()) return fail("评论发表失败");
		Comment c = new Comment();
		c.comment_id = ++seqComment;
		c.article_id = a.article_id;
		c.customer_id = u.customer_id;
		c.content = r.s("content");
		c.post_time = now();
		// Only a part named exactly image counts, unlike saveImages, which also accepts image1 and
		// up. Content is stored untrimmed.
		c.image = r.files.containsKey("image") ? save(r.files.get("image")) : "";
		comments.put(c.comment_id, c);
		// Commenting on one's own post sends no notice.
		if (a.customer_id != u.customer_id) {
			Notice n = notice(a.customer_id, 2, u, a.title, c.content);
			n.article_id = a.article_id;
			n.channel_id = a.channel_id;
			n.comment_id = c.comment_id;
		}
		return ok("success", true, "comment_id", c.comment_id);
	}

	Object commentDetails(Req r) {
		Comment c = comments.get(r.i("comment_id", 0));
		if (c == null) return err("评论不存在");
		return ok("comment_id", c.comment_id, "article_id", c.article_id, "content", c.content, "image_url", img(c.image),
				"image_size_type", c.image == null || c.image.isEmpty() ? "0" : sizeType(c.image), "post_time", c.post_time,
				"replies_count", repliesOf(c.comment_id).size(), "customer", cust(c.customer_id));
	}

	/** A comment's replies, oldest first, 10 a page. */
	Object commentReplies(Req r) {
		return page(repliesOf(r.i("comment_id", 0)), r.i("page", 1)).stream().map(this::replyItem).collect(Collectors.toList());
	}

	/** A reply to a comment (to its author unless another user is named); the comment's author gets a reply notice (type 3). */
	Object replyCreate(Req r) {
		User u = user(r);
		Comment c = comments.get(r.i("comment_id", 0));
		if (u == null || c == null || r.s("content").trim().isEmpty()) return fail("评论失败");
		Reply x = new Reply();
		x.reply_id = ++seqReply;
		x.comment_id = c.comment_id;
		x.customer_id = u.customer_id;
		// The given reply_to_customer_id is used only when it names an existing user; otherwise
		// the reply is addressed to the comment's author.
		x.reply_to_customer_id = users.containsKey(r.i("reply_to_customer_id", 0)) ? r.i("reply_to_customer_id", 0) : c.customer_id;
		x.content = r.s("content");
		x.post_time = now();
		replies.put(x.reply_id, x);
		// The notice goes to the comment's author, not to the reply_to user, and only when someone
		// else replied.
		if (c.customer_id != u.customer_id) {
			Article a = articles.get(c.article_id);
			Notice n = notice(c.customer_id, 3, u, a.title, x.content);
			n.article_id = a.article_id;
			n.channel_id = a.channel_id;
			n.comment_id = c.comment_id;
		}
		return ok("success", true, "reply_id", x.reply_id);
	}

	/** The user's own posts, newest first. */
	Object issued(Req r) {
		int uid = r.i("customer_id", 0);
		List<Article> list = filter(articles, a -> a.customer_id == uid);
		// reversed() covers both keys, so this is newest post time first, then higher id first.
		list.sort(Comparator.comparing((Article a) -> a.post_time).thenComparingInt(a -> a.article_id).reversed());
		return page(list, r.i("page", 1)).stream().map(this::articleItem).collect(Collectors.toList());
	}

	/** The posts the user commented on or replied in, most recent participation first. */
	Object joined(Req r) {
		int uid = r.i("customer_id", 0);
		Map<Integer, String> last = new HashMap<>();
		// For each article, merge keeps the later of the user's comment and reply times, as the
		// larger string under now()'s format. A user's own posts appear only if they commented or
		// replied there.
		for (Comment c : comments.values())
			if (c.customer_id == uid) last.merge(c.article_id, c.post_time, (x, y) -> x.compareTo(y) >= 0 ? x : y);
		for (Reply x : replies.values())
			if (x.customer_id == uid) last.merge(comments.get(x.comment_id).article_id, x.post_time, (p, q) -> p.compareTo(q) >= 0 ? p : q);
		List<Article> list = last.keySet().stream().map(articles::get).collect(Collectors.toList());
		// Sorted by that last participation time, newest first, with the higher article id first
		// on ties.
		list.sort(Comparator.comparing((Article a) -> last.get(a.article_id)).thenComparingInt(a -> a.article_id).reversed());
		return page(list, r.i("page", 1)).stream().map(this::articleItem).collect(Collectors.toList());
	}
}
