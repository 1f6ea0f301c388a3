// Stand-in for the shop's back-end web services, Google's userinfo and directions services and Facebook's Graph /me:
// one server answering every URL the app calls by its path, from records seeded from seed.json and kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler
{
	private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";
	private static StandInServer sInstance;

	public volatile String version;
	public volatile String lastCategoryUpdate;
	public final List<String> devices = Collections.synchronizedList(new ArrayList<String>());
	/** The paths asked for over plain http, not https. */
	public final List<String> cleartext = Collections.synchronizedList(new ArrayList<String>());

	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private JsonObject mSeed;
	private List<JsonObject> mProducts, mUsers, mOrders;
	private Map<Integer, Integer> mParents;
	private byte[] mImage;
	private int mCode;
	private String mType;

	public static synchronized StandInServer start()
	{
		if (sInstance == null)
		{
			try
			{
				StandInServer server = new StandInServer();
				server.reset();
				char[] pass = "changeit".toCharArray();
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream("stubs/server.p12"))
				{
					keys.load(in, pass);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keys, pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				for (HttpServer http : new HttpServer[] { HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0), https })
				{
					http.createContext("/", server);
					http.start();
				}
				sInstance = server;
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		return sInstance;
	}

	public static synchronized StandInServer get()
	{
		return sInstance;
	}

	/** Puts every record (users, orders, votes, stock, versions, device ids) back as seed.json has it. */
	public synchronized void reset() throws IOException
	{
		mSeed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/standin/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		version = mSeed.get("Version").getAsString();
		lastCategoryUpdate = mSeed.get("LastCategoryUpdate").getAsString();
		devices.clear();
		cleartext.clear();
		mParents = new HashMap<>();
		for (JsonElement e : mSeed.getAsJsonArray("Category"))
		{
			JsonObject c = e.getAsJsonObject();
			mParents.put(c.get("CategoryID").getAsInt(), c.get("ParentID").isJsonNull() ? null : c.get("ParentID").getAsInt());
		}
		mProducts = new ArrayList<>();
		for (JsonElement e : mSeed.getAsJsonArray("Product"))
		{
			JsonObject p = e.getAsJsonObject().deepCopy();
			double price = p.get("OriginalPrice").getAsDouble(), off = p.has("DiscountPrice") ? p.get("DiscountPrice").getAsDouble() : 0;
			p.addProperty("DiscountPrice", off);
			p.addProperty("TotalPrice", price - off);
			p.addProperty("DiscountPercentage", off / price);
			p.addProperty("UseColorInImagePath", p.get("Type").getAsInt() == 1);
			String image = p.has("Colors") ? p.getAsJsonObject("Colors").keySet().iterator().next() + "/1.jpg" : "1.jpg";
			Object[] defaults = { "IsActive", true, "IsNew", false, "Weight", 1, "ImageCount", 1, "Image", image, "Stock", 10, "Votes", new JsonObject() };
			for (int i = 0; i < defaults.length; i += 2)
				if (!p.has((String) defaults[i]))
					p.add((String) defaults[i], mGson.toJsonTree(defaults[i + 1]));
			mProducts.add(p);
		}
		mUsers = new ArrayList<>();
		for (JsonElement e : mSeed.getAsJsonArray("User"))
			mUsers.add(e.getAsJsonObject().deepCopy());
		mOrders = new ArrayList<>();
		for (JsonElement e : mSeed.getAsJsonArray("Order"))
		{
			JsonObject in = e.getAsJsonObject().deepCopy(), u = userById(in.get("UserID").getAsLong()), o = new JsonObject();
			for (String f : new String[] { "Address", "CountryID", "StateID", "CityID", "ZipCode", "Phone" })
			{
				in.add("Billing" + f, u.get(f));
				in.add("Shipping" + f, u.get(f));
			}
			in.addProperty("ShippingName", u.get("FirstName").getAsString() + " " + u.get("LastName").getAsString());
			in.addProperty("SendToBillingAddress", true);
			String error = place(in, o, new Date(System.currentTimeMillis() - in.get("Days").getAsLong() * 86400000L));
			if (error != null)
				throw new IllegalStateException(error);
			o.add("Status", in.get("Status"));
		}
	}

	/** The orders of a user as JSON texts, in the order they were placed. */
	public synchronized List<String> orders(long userId)
	{
		List<String> list = new ArrayList<>();
		for (JsonObject o : mOrders)
			if (o.get("UserID").getAsLong() == userId)
				list.add(o.toString());
		return list;
	}

	/** A user's record as JSON text (with its password), or null. */
	public synchronized String user(String email)
	{
		JsonObject u = userByEmail(email);
		return u == null ? null : u.toString();
	}

	/** The votes on a product by user id. */
	public synchronized Map<Long, Integer> votes(long productId)
	{
		Map<Long, Integer> votes = new TreeMap<>();
		for (Map.Entry<String, JsonElement> e : product(productId).getAsJsonObject("Votes").entrySet())
			votes.put(Long.valueOf(e.getKey()), e.getValue().getAsInt());
		return votes;
	}

	public synchronized double rating(long productId)
	{
		double sum = 0;
		Map<Long, Integer> votes = votes(productId);
		for (int vote : votes.values())
			sum += vote;
		return votes.isEmpty() ? 0 : sum / votes.size();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Object reply;
		synchronized (this)
		{
			mCode = 200;
			mType = "application/json";
			try
			{
				Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				String raw = exchange.getRequestURI().getRawQuery();
				if (raw != null)
					for (String pair : raw.split("&"))
						if (pair.indexOf('=') > 0)
							query.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
				if (!(exchange instanceof HttpsExchange))
					cleartext.add(exchange.getRequestURI().getPath());
				String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reply = route(exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT), query,
						text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text));
			}
			catch (Exception e)
			{
				mCode = 400;
				mType = "text/plain";
				reply = String.valueOf(e);
			}
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply : (reply instanceof JsonElement ? mGson.toJson((JsonElement) reply) : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", mType);
		exchange.sendResponseHeaders(mCode, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private Object route(String path, Map<String, String> q, JsonElement body) throws IOException
	{
		if (path.contains("/images/"))
			return image();
		if (path.endsWith("/oauth2/v1/userinfo"))
			return social("Google", q.get("access_token"), 401, "Invalid Credentials");
		if (path.endsWith("/me"))
			return social("Facebook", q.get("access_token"), 400, "Invalid OAuth access token.");
		int api = path.indexOf("/api/");
		JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : null;
		JsonObject u;
		switch (api < 0 ? "" : path.substring(api + 5))
		{
			case "user/login":
				u = userByEmail(text(in, "Email"));
				return u != null && u.has("Password") && u.get("Password").getAsString().equals(text(in, "Password")) ? ok(shown(u)) : fail("Invalid email or password", null);
			case "user/getuserbyemail":
				u = userByEmail(q.get("email"));
				return u == null ? JsonNull.INSTANCE : shown(u);
			case "user/forgotpassword":
				if (userByEmail(q.get("email")) != null)
					return new JsonPrimitive("OK");
				mType = "text/plain";
				return "This email address is not registered";
			case "user/registeruser":
			case "user/oauthlogin":
				u = userByEmail(text(in, "Email"));
				if (text(in, "Email") == null || text(in, "Email").isEmpty())
					return fail("Email is required", null);
				if (u != null && path.endsWith("registeruser"))
					return fail("This email address is already registered", null);
				if (u == null)
				{
					u = new JsonObject();
					long id = 0;
					for (JsonObject other : mUsers)
						id = Math.max(id, other.get("UserID").getAsLong());
					u.addProperty("UserID", id + 1);
					u.add("Type", in.get("Type"));
					profile(u, in);
					mUsers.add(u);
				}
				return ok(shown(u));
			case "user/updateuser":
				u = userById(in.get("UserID").getAsLong());
				if (u == null)
					return fail("Unknown user", null);
				profile(u, in);
				return ok(shown(u));
			case "data/getlatestversion":
				JsonObject update = new JsonObject();
				update.addProperty("Version", version);
				update.addProperty("LastCategoryUpdate", lastCategoryUpdate);
				return update;
			case "data":
				JsonObject data = new JsonObject();
				for (String key : new String[] { "StoreInfo", "Category", "PaymentMethod", "StaticContent" })
					data.add(key, mSeed.get(key));
				data.add("Product", products(p -> true, new HashMap<String, String>()));
				return data;
			case "notification/register":
				devices.add(text(in, "ID"));
				return ok(new JsonPrimitive(true));
			case "products":
				int category = Integer.parseInt(q.get("category"));
				return products(p -> inCategory(p.get("CategoryID").getAsInt(), category), q);
			case "new":
				return products(p -> p.get("IsNew").getAsBoolean(), q);
			case "sale":
				return products(p -> p.get("DiscountPrice").getAsDouble() > 0, q);
			case "search/getsearchproducts":
				String words = q.get("query").toLowerCase(Locale.ROOT);
				return products(p -> (text(p, "Name") + " " + text(p, "BrandName") + " " + text(p, "Description")).toLowerCase(Locale.ROOT).contains(words), q);
			case "product/validatestock":
				JsonObject item = checked(in);
				return item.get("IsStockAvailable").getAsBoolean() ? ok(item) : fail(item.get("IsSoldOut").getAsBoolean() ? "Sold out" : "Not enough stock", item);
			case "product/validatestocks":
				JsonArray items = new JsonArray();
				boolean available = true;
				for (JsonElement e : body.getAsJsonArray())
				{
					items.add(checked(e.getAsJsonObject()));
					available &= items.get(items.size() - 1).getAsJsonObject().get("IsStockAvailable").getAsBoolean();
				}
				return available ? ok(items) : fail("Some products are not available in the quantity asked", items);
			case "product/rate":
				JsonObject rated = product(in.get("ProductID").getAsLong());
				if (rated == null)
					return fail("Unknown product", null);
				rated.getAsJsonObject("Votes").add(in.get("UserID").getAsString(), in.get("Rate"));
				return new JsonPrimitive(rating(in.get("ProductID").getAsLong()));
			case "order/getshipperlist":
				JsonArray routes = routes(in.get("CityID").getAsInt(), 0);
				return routes.size() > 0 ? ok(routes) : fail("No shipper delivers to this city", routes);
			case "order/applycoupon":
				return new JsonPrimitive(discount(q.get("coupon"), Double.parseDouble(q.get("subTotal"))));
			case "order/createorder":
				JsonObject order = new JsonObject();
				if (in.get("OrderID").getAsLong() != 0)
				{
					order = null;
					for (JsonObject o : mOrders)
						if (o.get("OrderID").getAsLong() == in.get("OrderID").getAsLong() && o.get("UserID").getAsLong() == in.get("UserID").getAsLong())
							order = o;
					if (order == null)
						return fail("Unknown order", null);
				}
				String error = place(in, order, new Date());
				if (error != null)
					return fail(error, null);
				if (order.get("Status").getAsInt() == 1)
					return ok(order.get("OrderNo"));
				JsonObject target = new JsonObject();
				target.addProperty("TargetURL", "http://shop-service.example/ShopTemp/payment?order=" + order.get("OrderNo").getAsString());
				return ok(target);
			case "currentorders":
			case "pastorders":
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject o : mOrders)
				{
					int status = o.get("Status").getAsInt();
					if (o.get("UserID").getAsString().equals(q.get("userId")) && (status == 4 || status == 5) == path.endsWith("pastorders"))
						list.add(o);
				}
				return page(list, q);
			case "order/getorderdetail":
				for (JsonObject o : mOrders)
					if (o.get("OrderID").getAsString().equals(q.get("id")))
						return o;
				return JsonNull.INSTANCE;
			case "order/confirmpayment":
				for (JsonObject o : mOrders)
					if (o.get("OrderID").getAsString().equals(q.get("orderId")) && o.get("UserID").getAsString().equals(q.get("userId")))
					{
						if (o.get("Status").getAsInt() != 1)
							return fail("This order is not waiting for payment", null);
						o.addProperty("Status", 2);
						o.addProperty("ModifiedDate", new SimpleDateFormat(ISO, Locale.US).format(new Date()));
						return ok(new JsonPrimitive(true));
					}
				return fail("Unknown order", null);
			case "directions/xml":
				mType = "text/xml";
				return directions(q.get("origin").split(","), q.get("destination").split(","), q.get("mode"));
		}
		mCode = 404;
		mType = "text/plain";
		return "Not found";
	}

	private static JsonObject ok(JsonElement result)
	{
		JsonObject response = new JsonObject();
		response.addProperty("Status", 1);
		response.add("Result", result);
		return response;
	}

	private static JsonObject fail(String message, JsonElement result)
	{
		JsonObject response = new JsonObject();
		response.addProperty("Status", 0);
		response.addProperty("ErrorMessage", message);
		response.add("Result", result);
		return response;
	}

	private static String text(JsonObject o, String key)
	{
		return o == null || o.get(key) == null || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
	}

	private JsonObject userByEmail(String email)
	{
		for (JsonObject u : mUsers)
			if (u.get("Email").getAsString().equalsIgnoreCase(email))
				return u;
		return null;
	}

	private JsonObject userById(long id)
	{
		for (JsonObject u : mUsers)
			if (u.get("UserID").getAsLong() == id)
				return u;
		return null;
	}

	private static JsonObject shown(JsonObject user)
	{
		JsonObject copy = user.deepCopy();
		copy.remove("Password");
		return copy;
	}

	/** Stores the profile fields sent by register, OAuth login or update; an empty password keeps the old one. */
	private static void profile(JsonObject u, JsonObject in)
	{
		for (String key : new String[] { "Email", "FirstName", "LastName", "Phone", "Type", "Gender", "Address", "CountryID", "StateID", "CityID", "ZipCode", "ReferBy" })
			if (text(in, key) != null)
				u.add(key, in.get(key));
		u.add("UserName", u.get("Email"));
		if (text(in, "Password") != null && !text(in, "Password").isEmpty())
			u.add("Password", in.get("Password"));
		// Dates come as Gson's default text (register) or "MMM d, yyyy hh:mm:ss a" (update).
		String date = text(in, "DateOfBirth");
		if (date != null)
			try
			{
				Date parsed = new SimpleDateFormat("MMM d yyyy h:mm:ss a", Locale.US).parse(date.replace(",", "").replaceAll("[\\s\u202f]+", " "));
				u.addProperty("DateOfBirth", new SimpleDateFormat(ISO, Locale.US).format(parsed));
			}
			catch (java.text.ParseException e)
			{
			}
	}

	private JsonObject product(long id)
	{
		for (JsonObject p : mProducts)
			if (p.get("ProductID").getAsLong() == id)
				return p;
		return null;
	}

	private boolean inCategory(Integer category, int wanted)
	{
		for (; category != null; category = mParents.get(category))
			if (category == wanted)
				return true;
		return false;
	}

	private JsonArray products(java.util.function.Predicate<JsonObject> wanted, Map<String, String> q)
	{
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : mProducts)
			if (p.get("IsActive").getAsBoolean() && wanted.test(p))
			{
				JsonObject shown = p.deepCopy();
				shown.remove("Stock");
				shown.remove("Votes");
				shown.addProperty("IsSoldOut", stock(p, null) <= 0);
				shown.addProperty("Rate", rating(p.get("ProductID").getAsLong()));
				list.add(shown);
			}
		return page(list, q);
	}

	/** OData paging: $orderby ("Field asc|desc", the first clause only), then $skip and $top. */
	private static JsonArray page(List<JsonObject> list, Map<String, String> q)
	{
		if (q.get("$orderby") != null)
		{
			String[] order = q.get("$orderby").split(",")[0].trim().split(" +");
			Comparator<JsonObject> by = (a, b) -> a.get(order[0]).getAsJsonPrimitive().isNumber()
					? Double.compare(a.get(order[0]).getAsDouble(), b.get(order[0]).getAsDouble())
					: a.get(order[0]).getAsString().compareTo(b.get(order[0]).getAsString());
			// Descending keeps the latest of equal records first.
			if (order.length > 1 && order[1].equalsIgnoreCase("desc"))
			{
				Collections.reverse(list);
				by = by.reversed();
			}
			list.sort(by);
		}
		int skip = q.get("$skip") == null ? 0 : Integer.parseInt(q.get("$skip"));
		int top = q.get("$top") == null ? list.size() : Integer.parseInt(q.get("$top"));
		JsonArray array = new JsonArray();
		for (int i = skip; i < list.size() && i < skip + top; i++)
			array.add(list.get(i));
		return array;
	}

	/** Stock of a product; for apparel the entries are "Color/Size" and a line without options counts them all. */
	private static int stock(JsonObject p, JsonObject info)
	{
		JsonElement stock = p.get("Stock");
		if (stock.isJsonPrimitive())
			return stock.getAsInt();
		String key = text(info, "Color") == null ? null : text(info, "Color") + (text(info, "Size") == null ? "" : "/" + text(info, "Size"));
		int count = 0;
		for (Map.Entry<String, JsonElement> e : stock.getAsJsonObject().entrySet())
			if (key == null || e.getKey().equals(key) || e.getKey().startsWith(key + "/"))
				count += e.getValue().getAsInt();
		return count;
	}

	private JsonObject checked(JsonObject line)
	{
		JsonObject p = product(line.get("ProductID").getAsLong());
		JsonObject info = line.get("AdditionalInfo") instanceof JsonObject ? line.getAsJsonObject("AdditionalInfo") : null;
		int quantity = line.get("Quantity").getAsInt(), stock = p == null ? 0 : stock(p, info);
		JsonObject item = new JsonObject();
		item.add("ProductID", line.get("ProductID"));
		item.addProperty("Quantity", quantity);
		item.add("AdditionalInfo", info);
		item.addProperty("IsSoldOut", stock <= 0);
		item.addProperty("IsStockAvailable", quantity <= stock);
		return item;
	}

	private JsonArray routes(int city, int shipper)
	{
		JsonArray routes = new JsonArray();
		for (JsonElement e : mSeed.getAsJsonArray("Route"))
			if (e.getAsJsonObject().get("CityID").getAsInt() == city && (shipper == 0 || e.getAsJsonObject().get("ShipperID").getAsInt() == shipper))
				routes.add(e);
		return routes;
	}

	/** The discount a coupon gives on a subtotal: -1 for an unknown code, -2 below its minimum amount. */
	private double discount(String code, double subTotal)
	{
		for (JsonElement e : mSeed.getAsJsonArray("Coupon"))
		{
			JsonObject c = e.getAsJsonObject();
			if (c.get("Code").getAsString().equalsIgnoreCase(code))
				return subTotal < c.get("MinAmount").getAsDouble() ? -2
						: c.has("Percent") ? subTotal * c.get("Percent").getAsDouble() / 100 : c.get("Amount").getAsDouble();
		}
		return -1;
	}

	/** Fills an order from a checkout (CheckOutProduct's JSON) and stores it; returns an error message instead when it can't be placed. */
	private String place(JsonObject in, JsonObject o, Date date)
	{
		JsonObject user = userById(in.get("UserID").getAsLong()), method = null;
		for (JsonElement e : mSeed.getAsJsonArray("PaymentMethod"))
			if (e.getAsJsonObject().get("PaymentMethodID").equals(in.get("PaymentMethodID")))
				method = e.getAsJsonObject();
		if (user == null || method == null)
			return user == null ? "Please log in again" : "Unknown payment method";
		JsonArray lines = new JsonArray();
		double subTotal = 0, weight = 0;
		for (JsonElement e : in.getAsJsonArray("CartItems"))
		{
			JsonObject item = e.getAsJsonObject(), line = new JsonObject(), p = product(item.get("ProductID").getAsLong());
			int quantity = item.get("Quantity").getAsInt();
			if (p == null || !checked(item).get("IsStockAvailable").getAsBoolean())
				return (p == null ? "A product" : p.get("Name").getAsString()) + " is not available in the quantity asked";
			line.add("ProductID", p.get("ProductID"));
			line.add("Image", p.get("Image"));
			line.add("ProductName", p.get("Name"));
			line.add("BrandName", p.get("BrandName"));
			line.add("DiscountPrice", p.get("DiscountPrice"));
			line.add("DiscountPercentage", p.get("DiscountPercentage"));
			line.addProperty("Total", p.get("TotalPrice").getAsDouble() * quantity);
			line.addProperty("Qty", quantity);
			line.add("UnitPrice", p.get("OriginalPrice"));
			line.add("Weight", p.get("Weight"));
			line.add("AdditionalInfo", item.get("AdditionalInfo"));
			lines.add(line);
			subTotal += p.get("TotalPrice").getAsDouble() * quantity;
			weight += p.get("Weight").getAsDouble() * quantity;
		}
		JsonArray route = routes(in.get("ShippingCityID").getAsInt(), in.get("ShipperID").getAsInt());
		String coupon = text(in, "Coupon");
		double discount = coupon == null || coupon.isEmpty() ? 0 : discount(coupon, subTotal);
		if (lines.size() == 0 || route.size() == 0 || discount < 0)
			return lines.size() == 0 ? "The cart is empty" : route.size() == 0 ? "This shipper does not deliver to this city" : "Invalid coupon";
		double fee = route.get(0).getAsJsonObject().get("Fee").getAsDouble() * Math.ceil(weight);
		double extra = in.has("ExtraFee") ? in.get("ExtraFee").getAsDouble() : 0;
		String now = new SimpleDateFormat(ISO, Locale.US).format(date);
		if (!o.has("OrderID"))
		{
			long id = 1000;
			for (JsonObject other : mOrders)
				id = Math.max(id, other.get("OrderID").getAsLong());
			o.addProperty("OrderID", id + 1);
			o.addProperty("OrderNo", String.format("JA%06d", id + 1));
			o.addProperty("Date", now);
			o.addProperty("OrderDate", now);
			mOrders.add(o);
		}
		boolean same = in.get("SendToBillingAddress").getAsBoolean();
		for (Map.Entry<String, JsonElement> e : in.entrySet())
			if (e.getKey().startsWith("Billing") || e.getKey().startsWith("Shipping"))
				o.add(e.getKey(), e.getValue());
		o.add("UserID", user.get("UserID"));
		o.add("UserEmail", user.get("Email"));
		o.addProperty("Status", method.get("PaymentGatewayType").getAsString().equals("redirect") ? 7 : 1);
		o.add("PaymentMethodID", method.get("PaymentMethodID"));
		o.add("ShipperID", in.get("ShipperID"));
		o.addProperty("BillingAddressID", o.get("OrderID").getAsLong() * 2);
		o.addProperty("ShippingAddressID", o.get("OrderID").getAsLong() * 2 + (same ? 0 : 1));
		o.addProperty("ShippingFee", fee);
		o.addProperty("ExtraFee", extra);
		o.addProperty("Discount", discount);
		o.addProperty("DiscountPrice", discount);
		o.addProperty("CouponCode", coupon);
		o.addProperty("Promotion", 0);
		o.addProperty("IsDeleted", false);
		o.addProperty("Total", subTotal + fee - discount + extra);
		o.addProperty("ModifiedDate", now);
		o.add("OrderDetails", lines);
		return null;
	}

	private Object social(String provider, String token, int code, String message)
	{
		String email = token == null ? "" : token.replaceFirst("^token-", "");
		for (JsonElement e : mSeed.getAsJsonArray(provider))
			if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email))
				return e;
		mCode = code;
		JsonObject error = new JsonObject(), reply = new JsonObject();
		// For Graph /me the real error object carries code 190 and type OAuthException alongside
		// HTTP 400; here the code field repeats the HTTP status (400 for Facebook, 401 for Google)
		// and no type is sent.
		error.addProperty("code", code);
		error.addProperty("message", message);
		reply.add("error", error);
		return reply;
	}

	private byte[] image() throws IOException
	{
		mType = "image/jpeg";
		if (mImage == null)
		{
			BufferedImage picture = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 320; x++)
				for (int y = 0; y < 320; y++)
					picture.setRGB(x, y, 0xD8C3A5);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(picture, "jpg", out);
			mImage = out.toByteArray();
		}
		return mImage;
	}

	/** A straight route cut into four steps; distance by haversine, duration by the mode's speed. */
	private static String directions(String[] from, String[] to, String mode)
	{
		// The Directions API follows roads and returns many steps; this stub gives one leg of four
		// equal straight steps. Example: from 0,0 to 0,1 with no mode, the distance is 111.195 km,
		// so the duration is 111.195 / 40 * 3600 ≈ 10008 s, sent as "167 mins", with a distance
		// value of 111195 m.
		double lat1 = Double.parseDouble(from[0]), lng1 = Double.parseDouble(from[1]);
		double lat2 = Double.parseDouble(to[0]), lng2 = Double.parseDouble(to[1]);
		// Out-of-range coordinates throw, which handle turns into HTTP 400 with the exception text
		// as plain text; the Directions API instead answers 200 with an INVALID_REQUEST status
		// inside the XML.
		if (Math.abs(lat1) > 90 || Math.abs(lat2) > 90 || Math.abs(lng1) > 180 || Math.abs(lng2) > 180)
			throw new IllegalArgumentException("INVALID_REQUEST: coordinates out of range");
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Any mode other than walking, bicycling or transit, a missing one included, is timed at
		// 40 km/h; transit is timed as a 25 km/h straight ride, not from timetables as the real
		// service does.
		double speed = "walking".equals(mode) ? 5 : "bicycling".equals(mode) ? 15 : "transit".equals(mode) ? 25 : 40;
		long seconds = Math.round(km / speed * 3600);
		// Only the status, each step's start and end locations, and the leg's duration and
		// distance are sent; the real service's per-step instructions, polylines, durations,
		// distances and the route's addresses are absent here.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg>");
		for (int i = 0; i < 4; i++)
			xml.append(String.format(Locale.US, "<step><start_location><lat>%.6f</lat><lng>%.6f</lng></start_location><end_location><lat>%.6f</lat><lng>%.6f</lng></end_location></step>",
					lat1 + (lat2 - lat1) * i / 4, lng1 + (lng2 - lng1) * i / 4, lat1 + (lat2 - lat1) * (i + 1) / 4, lng1 + (lng2 - lng1) * (i + 1) / 4));
		xml.append(String.format(Locale.US, "<duration><value>%d</value><text>%d mins</text></duration><distance><value>%d</value><text>%.1f km</text></distance>",
				seconds, Math.max(1, Math.round(seconds / 60.0)), Math.round(km * 1000), km));
		return xml.append("</leg></route></DirectionsResponse>").toString();
	}
}
