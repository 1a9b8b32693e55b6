// Stand-in server: the sticker packs (a list, and each pack as a zip of PNGs built at start).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.*;
import org.json.*;

/**
 * Each seed pack {id, name, stickers:[title]} becomes, at start, one PNG per sticker (upload
 * "sticker-&lt;pack&gt;-&lt;n&gt;", named "&lt;title&gt;.png") and a zip "&lt;id&gt;.zip" holding them as
 * "&lt;id&gt;/&lt;title&gt;.png", which the app unpacks into its emotion folder. A sticker's blob_id is
 * that entry name; it is also a key of the uploads, so a sent sticker (type 6, blob_id only) gets its
 * picture's url.
 */
final class EmotionApi extends Part {
	EmotionApi(StubServer s) throws Exception {
		super(s);
		for (JSONObject p : s.emotionPacks) build(p);
		s.on("/emotion/packs", this::packs);
	}

	private void build(JSONObject pack) throws Exception {
		int id = pack.getInt("id");
		JSONArray titles = pack.getJSONArray("stickers");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (int i = 0; i < titles.length(); i++) {
				String entry = id + "/" + titles.getString(i) + ".png";
				byte[] png = png(0xff000000 | (id * 0x5a3c1e + i * 0x2f6b93) & 0xffffff);
				StubServer.Upload u = s.addUpload("sticker-" + id + "-" + (i + 1), titles.getString(i) + ".png", "sticker", "image/png", png, 0);
				s.uploads.put(entry, u);
				if (i == 0) pack.put("icon", s.fileUrl(u));
				out.putNextEntry(new ZipEntry(entry));
				out.write(png);
				out.closeEntry();
			}
		}
		StubServer.Upload z = s.addUpload("pack-" + id, id + ".zip", "emotion", "application/zip", zip.toByteArray(), 0);
		pack.put("zip_url", s.fileUrl(z)).put("size", z.data().length).put("count", titles.length());
	}

	/** -> {packs:[{id, name, count, icon (its first sticker), zip_url, size (bytes)}]}. */
	JSONObject packs(Req r) throws Exception {
		return obj("packs", map(s.emotionPacks, p -> pick(p, "id", "name", "count", "icon", "zip_url", "size")));
	}

	/** A 16x16 PNG of one colour (ARGB). */
	static byte[] png(int argb) throws Exception {
		int w = 16;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) raw.write(new byte[] { (byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24) });
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) {
			d.write(raw.toByteArray());
		}
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StubServer.ISO));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StubServer.ISO));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
